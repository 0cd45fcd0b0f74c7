/*
 * Empty username gives handler message 1 and empty password message 2, and both return null
 * without a request. Otherwise the result of XmlUtil.doLoginGet is returned. A null username or
 * password throws before any check.
 */
package com.cyvetor.ego.service.request;

import android.os.Handler;

import com.cyvetor.ego.model.LoginData;
import com.cyvetor.ego.util.XmlUtil;

/**
 * 用户登录：用户名或密码为空时通过handler通知，否则请求登录数据
 */
public class UserLogin {

	public static LoginData userLogin(String username, String password,
			Handler handler) throws Exception {
		LoginData LoginData = null;
		if (username.equals("")) {
			handler.sendEmptyMessage(1);
		} else if (password.equals("")) {
			handler.sendEmptyMessage(2);
		} else {
			LoginData = XmlUtil.doLoginGet(username, password);
		}
		return LoginData;
	}

}
