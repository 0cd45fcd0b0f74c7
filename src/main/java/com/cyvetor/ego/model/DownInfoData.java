/*
 * Describes one downloadable resource as strings: its name, URL, target path and size, and the
 * city, province, scenic spot and list it belongs to.
 */
package com.cyvetor.ego.model;

import java.io.Serializable;

public class DownInfoData implements Serializable {
	/**
	 * list_id, cityId, provinceId, path and size can be set but have no getter in this class.
	 */
	private String list_id;
	private String resource_name;
	private String cityId;
	private String cityname;
	private String provinceId;
	private String scenicId;
	private String path;
	/**
	 * The size is text; no unit or number format is enforced here.
	 */
	private String size;
	private String url;

	public void setList_id(String list_id) {
		this.list_id = list_id;
	}
	public String getResource_name() {
		return resource_name;
	}
	public void setResource_name(String resource_name) {
		this.resource_name = resource_name;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public String getCityname() {
		return cityname;
	}
	public void setCityname(String cityname) {
		this.cityname = cityname;
	}
	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}
	public String getScenicId() {
		return scenicId;
	}
	public void setScenicId(String scenicId) {
		this.scenicId = scenicId;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
