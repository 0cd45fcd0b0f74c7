/*
 * Pulls the scenic changes for one city since updateTime and writes them through ScenicUpdateBiz
 * into a ScenicBiz. The results land only in local storage, and run() reports nothing back, so
 * readers have to query ScenicBiz afterwards.
 */
package com.cyvetor.ego.service;

import android.content.Context;

import com.cyvetor.ego.common.ScenicOfCityDataReadyInterface;
import com.cyvetor.ego.db.scenic.ScenicBiz;
import com.cyvetor.ego.service.biz.impl.ScenicUpdateBiz;
import com.cyvetor.ego.util.XmlUtil;

public class UpdateScenicByCityIdThread extends Thread{
	
	Context context;
	String updateTime;
	String cityId;
	ScenicOfCityDataReadyInterface scenicOfCityDataReadyInterface;
	
	public UpdateScenicByCityIdThread(String updateTime, String cityId, Context context, ScenicOfCityDataReadyInterface scenicOfCityDataReadyInterface){
		this.context = context;
		this.updateTime = updateTime;
		this.cityId = cityId;
		this.scenicOfCityDataReadyInterface = scenicOfCityDataReadyInterface;
	}
	
	@Override
	public void run() {
		try {
			String xml = XmlUtil.doUpdateScenicByCityID(cityId,updateTime);
			
			// Null, empty or literal "null" responses leave local data untouched.
			if (!"null".equals(xml) && xml != null && !"".equals(xml)) {
				ScenicUpdateBiz scenicUpdateBiz = new ScenicUpdateBiz();
				scenicUpdateBiz.setDBBiz(new ScenicBiz(context));
				scenicUpdateBiz.parseXml(xml);
			}
		} catch (Exception e) {
			// Failures are only logged.
			e.printStackTrace();
		}
		
	}
}
