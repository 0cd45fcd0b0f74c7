/*
 * A callback contract whose single method passes a list of ScenicData to the implementer.
 */
package com.cyvetor.ego.common;

import com.cyvetor.ego.model.ScenicData;

import java.util.List;

public interface FreeScenicDataReadyInterface {
	public void nofifyWhenFreeScenicDataReady(List<ScenicData> cityData);
}
