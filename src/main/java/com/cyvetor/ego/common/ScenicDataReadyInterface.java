/*
 * Callback that receives a list of ScenicData once it is ready.
 */
package com.cyvetor.ego.common;

import com.cyvetor.ego.model.ScenicData;

import java.util.List;

public interface ScenicDataReadyInterface {
    public void nofifyWhenScenicDataReady(List<ScenicData> sceniclist);
}
