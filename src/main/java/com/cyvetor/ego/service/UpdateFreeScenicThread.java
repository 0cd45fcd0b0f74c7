/*
 * Incrementally syncs a city's free scenic list, then delivers the stored list. run() reads the
 * newest update time already stored for cityId and sends it with the request. The reply goes to
 * FreeScenicListUpdateBiz, which writes through a ScenicBiz and also holds the listener. The
 * finally block reads the list for cityId whatever the download's outcome.
 */
package com.cyvetor.ego.service;

import android.content.Context;

import com.cyvetor.ego.common.FreeScenicDataReadyInterface;
import com.cyvetor.ego.db.scenic.ScenicBiz;
import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.service.biz.impl.FreeScenicListUpdateBiz;
import com.cyvetor.ego.util.XmlUtil;

import java.net.URL;

public class UpdateFreeScenicThread extends Thread{
	
	Context context;
	String cityId;
	FreeScenicDataReadyInterface freeScenicDataReadyInterface;
	
	public UpdateFreeScenicThread(String cityId, FreeScenicDataReadyInterface freeScenicDataReadyInterface, Context context){
		this.cityId = cityId;
		this.context = context;
		this.freeScenicDataReadyInterface = freeScenicDataReadyInterface;
	}
	
	@Override
	public void run() {
		
		ScenicBiz sb = new ScenicBiz(context);
		
		try {
			// This stored value is sent as updateDate, so every request is made relative to what
			// local storage already holds.
			String updateTime = sb.getMaxFreeScenicUpdateTime(cityId);
			
			String u = "http://mobile.tripinfo.example/searchSceneryByOrder.do?cityId="
					+ cityId + "&updateDate=" + updateTime;			
			
			URL url = new URL(u);
			String xml = XmlUtil.HttpURlConn(url);

			FreeScenicListUpdateBiz freeScenicListUpdateBiz = new FreeScenicListUpdateBiz();
			freeScenicListUpdateBiz.setFreeScenicDataReadyInterface(freeScenicDataReadyInterface);
			freeScenicListUpdateBiz.setDBBiz(new ScenicBiz(context));
			freeScenicListUpdateBiz.parseXml(xml);
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			
			// This runs after success and after failure alike, using the ScenicBiz created before
			// the try, so a failed download still yields the cached list.
			ScenicData scenicData = new ScenicData();
			scenicData.setCityId(cityId);
			try {
				sb.getFreeScenicList(scenicData, freeScenicDataReadyInterface);
			} catch (Exception e) {
				e.printStackTrace();
			}
					
		}	
		
	}
}
