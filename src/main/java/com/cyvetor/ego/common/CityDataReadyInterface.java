package com.cyvetor.ego.common;

import com.cyvetor.ego.model.CityData;

import java.util.List;

/**
 * 
 * ClassName: CityDataReadyInterface 
 * @Description: 城市数据的通知类
 *
 */
public interface CityDataReadyInterface {
	/**
	 * 城市数据准备好时通知
	 * @param list
	 */
	public void nofifyWhenCityDataReady(List<CityData> list);
}
