/*
 * Fetches the recommended-scenery XML for a given date through XmlUtil on a background thread.
 * When the reply holds content, it parses it with an IndexRecommendScenicListUpdateBiz backed by a
 * RecommendScenicBiz and the caller's listener. Failures are only printed, and the listener is not
 * called here on an error or an empty reply.
 */
package com.cyvetor.ego.service;

import android.content.Context;

import com.cyvetor.ego.common.RecommendScenicDataReadyInterface;
import com.cyvetor.ego.db.scenic.RecommendScenicBiz;
import com.cyvetor.ego.service.biz.impl.IndexRecommendScenicListUpdateBiz;
import com.cyvetor.ego.util.XmlUtil;

/**
 * 首页推荐的景点列表
 *
 */
public class UpdateTicketScenicThread extends Thread {
	
	private Context context;
	private RecommendScenicDataReadyInterface recommendScenicDataReadyInterface;
	private String date;
	
	public UpdateTicketScenicThread(Context context,
			RecommendScenicDataReadyInterface recommendScenicDataReadyInterface, String date){
		this.context = context;
		this.recommendScenicDataReadyInterface = recommendScenicDataReadyInterface;
		this.date = date;
	}
	
	public void run(){
		try{
			String xml = XmlUtil.doUpdateIndexRecommendScenic(date);
			// The literal text "null", a null reference and an empty string all count as no data,
			// so nothing is parsed; "null".equals comes first and cannot throw on a null reply.
			if(!("null".equals(xml)) && xml != null && !"".equals(xml))
			{
				IndexRecommendScenicListUpdateBiz scenicListUpdateBiz = new IndexRecommendScenicListUpdateBiz();
				scenicListUpdateBiz.setDBBiz(new RecommendScenicBiz(context));
				scenicListUpdateBiz.setScenicDataReadyInterface(recommendScenicDataReadyInterface);
				scenicListUpdateBiz.parseXml(xml);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
