/*
 * Callback that receives ScenicData once ticket scenic data is ready.
 */
package com.cyvetor.ego.common;

import com.cyvetor.ego.model.ScenicData;

public interface UpdateTicketScenicDataReadyInterface {
	public void nofifyWhenTicketScenicDataReady(ScenicData ticketList);
}
