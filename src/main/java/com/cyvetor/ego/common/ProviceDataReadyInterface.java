/*
 * Callback that receives the ProvinceData list once it has been loaded.
 */
package com.cyvetor.ego.common;

import com.cyvetor.ego.model.ProvinceData;

import java.util.List;

public abstract interface ProviceDataReadyInterface {
	public abstract void nofifyWhenProviceDataReady(List<ProvinceData> provinceList);
}
