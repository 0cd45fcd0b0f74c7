/*
 * Pass-through that builds a ScenicBiz on the stored context and forwards every argument
 * unchanged. Results reach the caller through the callback or handler, and any exception
 * propagates.
 */
package com.cyvetor.ego.service.scenic;

import android.content.Context;
import android.os.Handler;

import com.cyvetor.ego.common.InfoOfScenicDataReadyInterface;
import com.cyvetor.ego.db.scenic.ScenicBiz;
import com.cyvetor.ego.model.ScenicData;

/**
 * 景点讲解服务：取景点的讲解列表（本地讲解表，没有时从网络取），结果回调给界面
 */
public class ScenicService {

	private Context context;

	public ScenicService(Context context) {
		this.context = context;
	}

	/**
	 * 获取景点讲解列表
	 */
	public void getExplains(ScenicData scenicData, InfoOfScenicDataReadyInterface infoOfScenicDataReadyInterface,
			int offset, int pageSize, boolean isFirst, Handler mySuperHandler) throws Exception {
		// A new ScenicBiz is made on each call, so nothing is kept between pages.
		ScenicBiz scenicBiz = new ScenicBiz(context);
		scenicBiz.getExplainsByScenicId(scenicData, infoOfScenicDataReadyInterface, offset, pageSize, isFirst,
				mySuperHandler);
	}
}
