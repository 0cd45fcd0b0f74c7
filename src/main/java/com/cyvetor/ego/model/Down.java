/*
 * Holds download progress as two strings, max and currentIndex, which both default to "0", plus
 * static state shared by every instance.
 */
package com.cyvetor.ego.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Down implements Serializable{
	/**
	 * Static, so one map and one array are shared by every Down object and are not part of any one
	 * instance's serialized state.
	 */
	public static  Map<String,String> url=new HashMap<String, String>();
	/**
	 * Has five slots, so valid indexes are 0 to 4.
	 */
	public static int[] progress=new int[5];
	private String max = "0";
	private String currentIndex = "0";
	
	public String getMax() {
		return max;
	}
	public void setMax(String max) {
		this.max = max;
	}
	public String getCurrentIndex() {
		return currentIndex;
	}
	public void setCurrentIndex(String currentIndex) {
		this.currentIndex = currentIndex;
	}
	
	
	
	

}
