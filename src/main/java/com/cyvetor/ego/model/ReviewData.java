/*
 * Holds one review of a scenic spot: its text, the creator, the user name and the creation time,
 * all as strings that start null.
 */
package com.cyvetor.ego.model;

import java.io.Serializable;

public class ReviewData implements Serializable {
	private String scenicId;
	private String content;
	private String creator;
	private String username;
	/**
	 * createTime is stored as given; no date format is parsed here.
	 */
	private String createTime;

	public String getScenicId() {
		return scenicId;
	}
	public void setScenicId(String scenicId) {
		this.scenicId = scenicId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreator() {
		return creator;
	}
	public void setCreator(String creator) {
		this.creator = creator;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
