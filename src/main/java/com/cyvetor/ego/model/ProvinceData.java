/*
 * Holds one province's id, name, image and idx as text, plus a last-update time as a long.
 */
package com.cyvetor.ego.model;

import java.io.Serializable;

public class ProvinceData implements Serializable {
	private String provideId;
	private String provideName;
	private String provideImg;
	/**
	 * idx is kept as text, so ordering by it is lexical unless the caller parses it; for example,
	 * "10" sorts before "9".
	 */
	private String idx;
	/**
	 * A primitive long, so it reads 0 until it is set.
	 */
	private long lastUpdateTimes;

	public String getProvideId() {
		return provideId;
	}
	public void setProvideId(String provideId) {
		this.provideId = provideId;
	}
	public String getProvideName() {
		return provideName;
	}
	public void setProvideName(String provideName) {
		this.provideName = provideName;
	}
	public String getProvideImg() {
		return provideImg;
	}
	public void setProvideImg(String provideImg) {
		this.provideImg = provideImg;
	}
	public String getIdx() {
		return idx;
	}
	public void setIdx(String idx) {
		this.idx = idx;
	}
	public long getLastUpdateTimes() {
		return lastUpdateTimes;
	}
	public void setLastUpdateTimes(long lastUpdateTimes) {
		this.lastUpdateTimes = lastUpdateTimes;
	}
}
