/*
 * Callback through which a loader hands over the loaded ScenicOrder list.
 */
package com.cyvetor.ego.common;

import com.cyvetor.ego.model.ScenicOrder;

import java.util.List;

public abstract interface OrderDataReadyInterface 
  {

  public abstract void nofifyWhenOrderDataReady(List<ScenicOrder> orderList);
}
