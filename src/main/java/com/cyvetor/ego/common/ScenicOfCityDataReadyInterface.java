/*
 * Callback that receives the scenic list for a city once it is ready.
 */
package com.cyvetor.ego.common;

import com.cyvetor.ego.model.ScenicData;

import java.util.List;

public interface ScenicOfCityDataReadyInterface {
    public void nofifyWhenCityScenicDataReady(List<ScenicData> sceniclist);
}
