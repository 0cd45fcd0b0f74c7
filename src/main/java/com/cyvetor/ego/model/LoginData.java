/*
 * Holds a login reply: the user id as text and a boolean result, which stays false until it is
 * set.
 */
package com.cyvetor.ego.model;

import java.io.Serializable;

public class LoginData implements Serializable {
	private String user_id;
	private boolean result;

	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public boolean isResult() {
		return result;
	}
	public void setResult(boolean result) {
		this.result = result;
	}
}
