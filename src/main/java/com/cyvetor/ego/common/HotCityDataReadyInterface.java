/*
 * A callback contract whose single method hands a list of CityData to the implementer.
 */
package com.cyvetor.ego.common;

import com.cyvetor.ego.model.CityData;

import java.util.List;

public interface HotCityDataReadyInterface {
	public void notifyWhenHotCityDataReady(List<CityData> hotmData);
}
