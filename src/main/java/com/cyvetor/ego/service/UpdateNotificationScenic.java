/*
 * Two static helpers that work in sequence: the first turns notification content into a province
 * id, and the second fetches scenic data for that province, stores it through ScenicBiz and
 * returns the parser's flag. Neither starts a thread, so both run on the caller's thread.
 */
package com.cyvetor.ego.service;

import android.content.Context;

import com.cyvetor.ego.common.FreeScenicDataReadyInterface;
import com.cyvetor.ego.db.scenic.ScenicBiz;
import com.cyvetor.ego.service.biz.impl.NotifiScenicListUpdateBiz;
import com.cyvetor.ego.util.XmlUtil;

public class UpdateNotificationScenic {

	/**
	 * 获取通知对应的省份ID
	 */
	public static String updateNotifiScenic(String contactStr, Context context) throws Exception {
		
		// Exceptions from XmlUtil.getNotifiData reach the caller, unlike the overload below, which
		// swallows them.
		String provinceId = XmlUtil.getNotifiData(contactStr);
		return provinceId;
	}
	
	/**
	 * 更新景点信息
	 */
	public static int updateNotifiScenic(String provinceId, Context context, FreeScenicDataReadyInterface freeScenicDataReadyInterface) {
		// This starts at 1 and stays 1 if the download or parse throws, so a caller cannot tell
		// that case from a parse that itself returned 1.
		int notifi_flag = 1;
		
		try {
			String xml = XmlUtil.getNotifiDataByProvinceId(provinceId);
			NotifiScenicListUpdateBiz scenicListUpdateBiz = new NotifiScenicListUpdateBiz();
			scenicListUpdateBiz.setDBBiz(new ScenicBiz(context));
			scenicListUpdateBiz.setFreeScenicDataReadyInterface(freeScenicDataReadyInterface);
			notifi_flag = scenicListUpdateBiz.parseXml(xml);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return notifi_flag;
	}
	
}
