/*
 * Holds a per-city int totle with a cityId and an updateTime string, behind plain accessors.
 */
package com.cyvetor.ego.model;

public class ScenicTotal {
	
	private String cityId;
	private int totle;
	private String updateTime;

	public String getCityId() {
		return cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	
	public int getTotle() {
		return totle;
	}
	public void setTotle(int totle) {
		this.totle = totle;
	}
	
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	@Override
	public String toString() {
		// cityId "7", totle 3 and no updateTime give "ScenicTotal [cityId=7, totle=3,
		// updateTime=null]".
		return "ScenicTotal [cityId=" + cityId + ", totle=" + totle
				+ ", updateTime=" + updateTime + "]";
	}
}
