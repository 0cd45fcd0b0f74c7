/*
 * Refreshes the whole scenic list changed since updateTime into local storage through
 * ScenicListUpdateBiz, on a background thread and with no callback.
 */
package com.cyvetor.ego.service;

import android.content.Context;

import com.cyvetor.ego.db.scenic.ScenicBiz;
import com.cyvetor.ego.service.biz.impl.ScenicListUpdateBiz;
import com.cyvetor.ego.util.XmlUtil;

public class UpdateScenicThread extends Thread{
	
	Context context;
	String updateTime;
	
	public UpdateScenicThread(String updateTime, Context context){
		this.context = context;
		this.updateTime = updateTime;
	}
	
	@Override
	public void run() {
		try {
			String xml = XmlUtil.doUpdateScenic(updateTime);
			
			// Null, empty or literal "null" responses skip parsing, and failures are only logged.
			if (!"null".equals(xml) && xml != null && !"".equals(xml)) {
				ScenicListUpdateBiz scenicListUpdateBiz = new ScenicListUpdateBiz();
				scenicListUpdateBiz.setDBBiz(new ScenicBiz(context));
				scenicListUpdateBiz.parseXml(xml);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
