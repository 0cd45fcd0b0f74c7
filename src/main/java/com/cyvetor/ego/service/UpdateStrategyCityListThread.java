/*
 * Downloads an XML document from a caller-supplied URL on a background thread. A
 * StrategyCityListUpdateBiz parses it, wired with the caller's CityDataReadyInterface and a
 * ScenicBiz built from the stored Context. Any exception during download or parsing is printed and
 * reported to the listener as a null result.
 */
package com.cyvetor.ego.service;

import android.content.Context;

import com.cyvetor.ego.common.CityDataReadyInterface;
import com.cyvetor.ego.db.scenic.ScenicBiz;
import com.cyvetor.ego.service.biz.impl.StrategyCityListUpdateBiz;
import com.cyvetor.ego.util.XmlUtil;

import java.net.URL;

public class UpdateStrategyCityListThread extends Thread {
	String cityId;
	Context context;
	CityDataReadyInterface cityDataReadyInterface;
	String strUrl;

	public UpdateStrategyCityListThread(
			CityDataReadyInterface cityDataReadyInterface, Context context,String strUrl) {
		this.context = context;
		this.cityDataReadyInterface = cityDataReadyInterface;
		this.strUrl=strUrl;
	}

	public void run() {
		try {
			URL url = new URL(strUrl);
			String xml = XmlUtil.HttpURlConn(url);

			StrategyCityListUpdateBiz strategyCityListUpdateBiz = new StrategyCityListUpdateBiz();
			strategyCityListUpdateBiz
					.setCityDataReadyInterface(cityDataReadyInterface);
			strategyCityListUpdateBiz.setDBBiz(new ScenicBiz(context));
			strategyCityListUpdateBiz.parseXml(xml);
		} catch (Exception e) {
			e.printStackTrace();
			// Reporting null lets a waiting caller stop waiting even when no XML was ever
			// produced.
			cityDataReadyInterface.nofifyWhenCityDataReady(null);
		}
	}
}
