/*
 * Callback contract: implementers receive a FreeCardData value through getFreeCardData.
 */
package com.cyvetor.ego.common;

import com.cyvetor.ego.model.FreeCardData;

public interface FreeCardInterface {

	public void getFreeCardData(FreeCardData data);
	
}
