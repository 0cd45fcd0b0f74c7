/*
 * Static pass-throughs to XmlUtil for registration and password recovery by username. They return
 * the resulting RegisterInfoData and propagate any exception.
 */
package com.cyvetor.ego.service.request;

import com.cyvetor.ego.model.RegisterInfoData;
import com.cyvetor.ego.util.XmlUtil;

public class UserRegister {

	public static RegisterInfoData userRegister(String username) throws Exception {
		return XmlUtil.doRegisterGet(username);
	}
	public static RegisterInfoData userForgetPassword(String username) throws Exception{
		return XmlUtil.doForgetPasswordGet(username);
	}

}
