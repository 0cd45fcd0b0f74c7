/*
 * Holds a status code, a detail message and the returned text. Only the text has a getter here, so
 * the other two can be set but not read back.
 */
package com.cyvetor.ego.util;

/**
 * 网络请求的返回结果（NetUtil）
 */
public class MsgModel {
	private int codeNo;// 状态码
	private String longMessage;// 详细信息
	private String msg;// 返回内容

	public void setCodeNo(int codeNo) {
		this.codeNo = codeNo;
	}

	public void setLongMessage(String longMessage) {
		this.longMessage = longMessage;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
