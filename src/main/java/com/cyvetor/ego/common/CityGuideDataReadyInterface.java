/*
 * Callback through which a listener receives a list of CityGuide items once they are ready.
 */
package com.cyvetor.ego.common;

import com.cyvetor.ego.model.CityGuide;

import java.util.List;

/**
 * 
 * ClassName: CityGuideDataReadyInterface 
 * @Description: 城市攻略数据准备好时发消息通知
 *
 */
public interface CityGuideDataReadyInterface {
	public void nofifyWhenOrderDataReady(List<CityGuide> list);
}
