/*
 * Refreshes the index's recommended scenic data for a given date. The XML from
 * XmlUtil.doUpdateIndexRecommendScenic(date) goes to IndexRecommendScenicListUpdateBiz, which
 * stores it through a RecommendScenicBiz and also holds the listener.
 */
package com.cyvetor.ego.service;

import android.content.Context;

import com.cyvetor.ego.common.RecommendScenicDataReadyInterface;
import com.cyvetor.ego.db.scenic.RecommendScenicBiz;
import com.cyvetor.ego.service.biz.impl.IndexRecommendScenicListUpdateBiz;
import com.cyvetor.ego.util.XmlUtil;

public class UpdateIndexRecommendScenicThread extends Thread {
	
	private Context context;
	private RecommendScenicDataReadyInterface recommendScenicDataReadyInterface;
	private String date;
	
	public UpdateIndexRecommendScenicThread(Context context, RecommendScenicDataReadyInterface recommendScenicDataReadyInterface, String date){
		this.context = context;
		this.recommendScenicDataReadyInterface = recommendScenicDataReadyInterface;
		this.date = date;
	}
	
	@Override
	public void run() {
		
		try {
			String xml = XmlUtil.doUpdateIndexRecommendScenic(date);
			
			// A null, empty or literal "null" response is skipped, and unlike
			// UpdateRecommendScenicThread this method does not then notify the listener itself.
			if (!"null".equals(xml) && xml != null && !"".equals(xml)) {
				IndexRecommendScenicListUpdateBiz scenicListUpdateBiz = new IndexRecommendScenicListUpdateBiz();
				scenicListUpdateBiz.setDBBiz(new RecommendScenicBiz(context));
				scenicListUpdateBiz.setScenicDataReadyInterface(recommendScenicDataReadyInterface);
				scenicListUpdateBiz.parseXml(xml);
			}
		} catch (Exception e) {
			// Exceptions are only logged, and this method makes no call to the listener on that
			// path.
			e.printStackTrace();
		}	
		
	}
}
