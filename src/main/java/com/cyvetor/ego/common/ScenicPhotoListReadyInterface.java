/*
 * Callback that receives a list of image strings once it is ready.
 */
package com.cyvetor.ego.common;

import java.util.List;

public interface ScenicPhotoListReadyInterface {
    public void nofifyWhenPhotoScenicDataReady(List<String> imgs);
}
