/*
 * A callback contract whose single method hands a list of ScenicData to the implementer.
 */
package com.cyvetor.ego.common;

import com.cyvetor.ego.model.ScenicData;

import java.util.List;

public interface FreeOfScenicDataReadyInterface {
	public void nofifyWhenFreeOfScenicDataReady(List<ScenicData> cityData);
}
