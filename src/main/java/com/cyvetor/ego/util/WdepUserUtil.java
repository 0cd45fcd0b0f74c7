/*
 * Requests the URL and returns true only when the first result tag reads exactly "1". An empty or
 * "0" reply gives false.
 */
package com.cyvetor.ego.util;

import java.net.URL;

/**
 * 用户信息修改
 */
public class WdepUserUtil {

	/**
	 * 请求修改密码的url，服务器返回的result为1时修改成功
	 */
	public boolean isUpdateSuccess(String url) throws Exception {
		return "1".equals(XmlUtil.text(XmlUtil.root(XmlUtil.HttpURlConn(new URL(url))), "result"));
	}
}
