/*
 * Refreshes ticket counts for a city, then always delivers that city's free scenic list from local
 * storage. run() fetches XML through XmlUtil.doUpdateTicketCount, and when it has content
 * TicketCountUpdateBiz writes it through a ScenicBiz. The finally block reads the list whether or
 * not the network step worked, so the listener sees the stored data even offline.
 */
package com.cyvetor.ego.service;

import android.content.Context;

import com.cyvetor.ego.common.FreeScenicDataReadyInterface;
import com.cyvetor.ego.db.scenic.ScenicBiz;
import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.service.biz.impl.TicketCountUpdateBiz;
import com.cyvetor.ego.util.XmlUtil;

public class UpdateFreeOrderCountThread extends Thread{
	
	Context context;
	String cityId;
	FreeScenicDataReadyInterface freeScenicDataReadyInterface;
	
	public UpdateFreeOrderCountThread(String cityId, Context context, FreeScenicDataReadyInterface freeScenicDataReadyInterface){
		this.cityId = cityId;
		this.context = context;
		this.freeScenicDataReadyInterface = freeScenicDataReadyInterface;
	}
	
	@Override
	public void run() {
		
		ScenicBiz sb = new ScenicBiz(context);
		
		try {
			String xml = XmlUtil.doUpdateTicketCount(cityId);
			
			// A null or empty response, or the literal text "null", means there is nothing to
			// apply: parsing is skipped and the stored counts stay as they are.
			if (!"null".equals(xml) && xml != null && !"".equals(xml)) {
				TicketCountUpdateBiz ticketCountUpdateBiz = new TicketCountUpdateBiz();
				ticketCountUpdateBiz.setDBBiz(new ScenicBiz(context));
				ticketCountUpdateBiz.parseXml(xml);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			
			ScenicData scenicData = new ScenicData();
			scenicData.setCityId(cityId);
			// The read has its own try, so an error here is only logged and the listener gets no
			// call.
			try {
				sb.getFreeScenicList(scenicData, freeScenicDataReadyInterface);
			} catch (Exception e) {
				e.printStackTrace();
			}
					
		}	
		
	}
}
