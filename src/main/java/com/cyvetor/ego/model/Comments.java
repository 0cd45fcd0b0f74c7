/*
 * Carries one comment on a scenic order as plain strings: the scenic spot, the order, the user,
 * the text, the date, the satisfaction and a result field. Every field starts null, and the
 * setters store values unchanged, with no parsing or checks.
 */
package com.cyvetor.ego.model;

import java.io.Serializable;

public class Comments implements Serializable {
	private String scenicId;
	private String orderId;
	private String userId;
	private String userName;
	private String comments;
	/**
	 * The date is kept as the string given; no format is parsed or enforced.
	 */
	private String createDate;
	/**
	 * Satisfaction is held as text, so any numeric use needs parsing by the caller.
	 */
	private String satisfaction;
	private String result;

	public String getScenicId() {
		return scenicId;
	}
	public void setScenicId(String scenicId) {
		this.scenicId = scenicId;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getSatisfaction() {
		return satisfaction;
	}
	public void setSatisfaction(String satisfaction) {
		this.satisfaction = satisfaction;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
}
