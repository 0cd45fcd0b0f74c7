/*
 * Loads the scenic list for one functionId on a background thread and reports it through
 * ScenicOfCityDataReadyInterface. Nothing is stored locally. The XML from
 * XmlUtil.doUpdateFunctionScenic goes straight to ScenicFunctionListUpdateBiz, which holds the
 * listener.
 */
package com.cyvetor.ego.service;

import com.cyvetor.ego.common.ScenicOfCityDataReadyInterface;
import com.cyvetor.ego.service.biz.impl.ScenicFunctionListUpdateBiz;
import com.cyvetor.ego.util.XmlUtil;

public class UpdateFunctionScenicThread extends Thread {
	
	ScenicOfCityDataReadyInterface scenicOfCityDataReadyInterface;
	String functionId;
	
	public UpdateFunctionScenicThread(String functionId, ScenicOfCityDataReadyInterface scenicOfCityDataReadyInterface){
		this.scenicOfCityDataReadyInterface = scenicOfCityDataReadyInterface;
		this.functionId = functionId;
	}
	
	@Override
	public void run() {
		try {
			String xml = XmlUtil.doUpdateFunctionScenic(functionId);
			
			// Null, empty and the literal "null" are all treated as no data.
			if (!"null".equals(xml) && xml != null && !"".equals(xml)) {
				ScenicFunctionListUpdateBiz scenicFunctionListUpdateBiz = new ScenicFunctionListUpdateBiz();
				scenicFunctionListUpdateBiz.setScenicOfCityDataReadyInterface(scenicOfCityDataReadyInterface);
				scenicFunctionListUpdateBiz.parseXml(xml);
			} else {
				// An empty response gives the same null signal as an exception, so every path that
				// misses the parser still calls the listener.
				scenicOfCityDataReadyInterface.nofifyWhenCityScenicDataReady(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			scenicOfCityDataReadyInterface.nofifyWhenCityScenicDataReady(null);
		}
		
	}
}
