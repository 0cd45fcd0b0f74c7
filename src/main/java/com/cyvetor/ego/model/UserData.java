/*
 * Serializable holder for a single user name, set and read through its accessors.
 */
package com.cyvetor.ego.model;

import java.io.Serializable;

public class UserData implements Serializable {
	private String userName;

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
