/*
 * Background thread that downloads a city guide list from the given URL and hands the XML to
 * CityGuideListUpdateBiz, which receives the callback and a ScenicBiz database helper before
 * parsing.
 */
package com.cyvetor.ego.service;

import android.content.Context;

import com.cyvetor.ego.common.CityGuideDataReadyInterface;
import com.cyvetor.ego.db.scenic.ScenicBiz;
import com.cyvetor.ego.service.biz.impl.CityGuideListUpdateBiz;
import com.cyvetor.ego.util.XmlUtil;

import java.net.URL;

public class UpdateCityGuideListThread extends Thread{
	
	public UpdateCityGuideListThread(CityGuideDataReadyInterface cityGuideDataReadyInterface,Context context,String strUrl){
		this.context=context;
		this.cityGuideDataReadyInterface=cityGuideDataReadyInterface;
		this.strUrl=strUrl;
	}
	
	public void run(){
		try {
			URL url=new URL(this.strUrl);	
			
			String  xml = XmlUtil.HttpURlConn(url);
			
			CityGuideListUpdateBiz cityGuideListUpdateBiz=new CityGuideListUpdateBiz();
			cityGuideListUpdateBiz.setOrderCityGuideDataReadyInterface(cityGuideDataReadyInterface);
			cityGuideListUpdateBiz.setDBBiz(new ScenicBiz(context));
			cityGuideListUpdateBiz.parseXml(xml);
			
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, in the URL, the download or the parsing, is reported by passing null to
			// the same callback.
			this.cityGuideDataReadyInterface.nofifyWhenOrderDataReady(null);
		} 
	}
	
	String cityId;
	
	Context context;

	CityGuideDataReadyInterface cityGuideDataReadyInterface;
	
	String strUrl;

}
