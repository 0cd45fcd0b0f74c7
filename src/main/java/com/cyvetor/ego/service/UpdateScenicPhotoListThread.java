/*
 * Downloads XML from a URL supplied by the caller and passes it to ScenicPhotoListUpdateBiz. That
 * class writes through a ScenicBiz and is given the ScenicPhotoListReadyInterface through
 * setOrderCityGuideDataReadyInterface.
 */
package com.cyvetor.ego.service;

import android.content.Context;

import com.cyvetor.ego.common.ScenicPhotoListReadyInterface;
import com.cyvetor.ego.db.scenic.ScenicBiz;
import com.cyvetor.ego.service.biz.impl.ScenicPhotoListUpdateBiz;
import com.cyvetor.ego.util.XmlUtil;

import java.net.URL;

public class UpdateScenicPhotoListThread extends Thread{
	
	Context context;
	String cityId;
	ScenicPhotoListReadyInterface scenicPhotoListReadyInterface;
	String strUrl;
	
	public UpdateScenicPhotoListThread(ScenicPhotoListReadyInterface scenicPhotoListReadyInterface, Context context, String strUrl){
		this.context = context;
		this.scenicPhotoListReadyInterface = scenicPhotoListReadyInterface;	
		this.strUrl = strUrl;
	}
	
	@Override
	public void run() {
		try {
			
			// strUrl has to be an absolute URL. A null or malformed value throws here and reaches
			// the listener as null.
			URL url = new URL(strUrl);
			String xml = XmlUtil.HttpURlConn(url);

			ScenicPhotoListUpdateBiz scenicPhotoListUpdateBiz = new ScenicPhotoListUpdateBiz();
			scenicPhotoListUpdateBiz.setOrderCityGuideDataReadyInterface(scenicPhotoListReadyInterface);
			scenicPhotoListUpdateBiz.setDBBiz(new ScenicBiz(context));
			scenicPhotoListUpdateBiz.parseXml(xml);
			
		} catch (Exception e) {
			e.printStackTrace();
			
			// Every failure, whether in the download or in the parse, is reported to the listener
			// as null.
			scenicPhotoListReadyInterface.nofifyWhenPhotoScenicDataReady(null);
		}
	}
}
