/*
 * Wraps the single message text of a registration reply.
 */
package com.cyvetor.ego.model;

import java.io.Serializable;

public class RegisterInfoData implements Serializable {
	private String message;

	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
