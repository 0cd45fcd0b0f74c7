/*
 * Callback through which a ready list of municipality ScenicData reaches a listener.
 */
package com.cyvetor.ego.common;

import com.cyvetor.ego.model.ScenicData;

import java.util.List;

//回调用
public interface MunicipalityDataReadyInterface {
	public void nofifyWhenMunicipalityDataReady(List< ScenicData> municipalityData);
}
