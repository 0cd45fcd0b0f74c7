/*
 * Fetches the recommended scenic data, which takes no parameters. The XML goes to
 * RecommendScenicListUpdateBiz, which stores it through a RecommendScenicBiz and holds the
 * listener. Every path that misses the parser notifies the listener with null.
 */
package com.cyvetor.ego.service;

import android.content.Context;

import com.cyvetor.ego.common.RecommendScenicDataReadyInterface;
import com.cyvetor.ego.db.scenic.RecommendScenicBiz;
import com.cyvetor.ego.service.biz.impl.RecommendScenicListUpdateBiz;
import com.cyvetor.ego.util.XmlUtil;

public class UpdateRecommendScenicThread extends Thread {
	
	private Context context;
	private RecommendScenicDataReadyInterface recommendScenicDataReadyInterface;
	
	public UpdateRecommendScenicThread(Context context, RecommendScenicDataReadyInterface recommendScenicDataReadyInterface){
		this.context = context;
		this.recommendScenicDataReadyInterface = recommendScenicDataReadyInterface;
	}
	
	@Override
	public void run() {
		
		try {
			String xml = XmlUtil.doUpdateRecommendScenic();
			
			// Null, empty and the literal "null" all count as no data.
			if (!"null".equals(xml) && xml != null && !"".equals(xml)) {
				RecommendScenicListUpdateBiz scenicListUpdateBiz = new RecommendScenicListUpdateBiz();
				scenicListUpdateBiz.setDBBiz(new RecommendScenicBiz(context));
				scenicListUpdateBiz.setScenicDataReadyInterface(recommendScenicDataReadyInterface);
				scenicListUpdateBiz.parseXml(xml);
			} else {
				// Null here has the same meaning as on an exception, so the listener handles one
				// case for both.
				recommendScenicDataReadyInterface.nofifyWhenScenicDataReady(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			recommendScenicDataReadyInterface.nofifyWhenScenicDataReady(null);
		}	
		
	}
}
