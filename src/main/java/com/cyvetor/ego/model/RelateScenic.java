/*
 * Pairs a scenic id with a type string and an int index behind plain accessors.
 */
package com.cyvetor.ego.model;

public class RelateScenic {
	int idx;
	String scenicId;
	String type;
	
	public String getScenicId() {
		return scenicId;
	}
	public void setScenicId(String scenicId) {
		this.scenicId = scenicId;
	}

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

	public int getIdx() {
		return idx;
	}
	/**
	 * Takes a short that is widened into the int field, so this setter can only store -32768 to
	 * 32767.
	 */
	public void setIdx(short idx) {
		this.idx = idx;
	}
	
	public String toString() {
		return "RelateScenic [idx=" + idx + ", scenicId=" + scenicId + ", type="
				+ type + "]";
	}
	
	public static void main(String args[]) {
		
	}
	
}
