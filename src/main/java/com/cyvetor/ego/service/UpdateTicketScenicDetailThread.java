/*
 * Runs on a background thread: it gets an XML string for one scenic item from
 * XmlUtil.doUpdateTicketScenicById. If that string is not null, not empty and not the text "null",
 * it hands it to a ScenicListUpdateBiz for parsing. The ScenicBiz database helper is set on that
 * parser first, before parseXml is called.
 */
package com.cyvetor.ego.service;

import android.content.Context;

import com.cyvetor.ego.db.scenic.ScenicBiz;
import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.service.biz.impl.ScenicListUpdateBiz;
import com.cyvetor.ego.util.XmlUtil;

public class UpdateTicketScenicDetailThread extends Thread {
	
	Context context;
	
	ScenicData scenicData;
	
	// 注入参数
	public UpdateTicketScenicDetailThread(Context context, ScenicData scenicData) {
		this.context = context;
		this.scenicData = scenicData;
	}

	@Override
	public void run() {
		// Any exception from fetching or parsing is caught and printed here, so the thread simply
		// ends without passing the error on.
		try {
			// 拼接请求参数
			String strXml = XmlUtil.doUpdateTicketScenicById(scenicData);
			// 判断参数
			if (!"null".equals(strXml) && null != strXml && !"".equals(strXml)) {
				// XML解析业务类
				ScenicListUpdateBiz biz = new ScenicListUpdateBiz();
				// 数据库业务类
				biz.setDBBiz(new ScenicBiz(context));
				// XML解析
				biz.parseXml(strXml);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
