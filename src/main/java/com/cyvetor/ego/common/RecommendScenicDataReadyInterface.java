/*
 * Single-method callback whose implementers receive the RecommendScenicData list when it is ready.
 */
package com.cyvetor.ego.common;

import com.cyvetor.ego.model.RecommendScenicData;

import java.util.List;

/**
 * 推荐景区列表数据的接口
 *
 */
public abstract interface RecommendScenicDataReadyInterface {
	
	public abstract void nofifyWhenScenicDataReady(List<RecommendScenicData> scenicList);
}
