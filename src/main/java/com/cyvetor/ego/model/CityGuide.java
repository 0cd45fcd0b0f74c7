/*
 * Holds one guide's id, name, link and info as text for the guide lists; being Serializable, it
 * can travel as an Intent or Bundle extra.
 */
package com.cyvetor.ego.model;

import java.io.Serializable;

public class CityGuide implements Serializable {
	/**
	 * content_id and content_info have setters but no getters in this class.
	 */
	private String content_id;
	private String content_name;
	private String content_url;
	private String content_info;

	public void setContent_id(String content_id) {
		this.content_id = content_id;
	}
	public String getContent_name() {
		return content_name;
	}
	public void setContent_name(String content_name) {
		this.content_name = content_name;
	}
	public String getContent_url() {
		return content_url;
	}
	public void setContent_url(String content_url) {
		this.content_url = content_url;
	}
	public void setContent_info(String content_info) {
		this.content_info = content_info;
	}
}
