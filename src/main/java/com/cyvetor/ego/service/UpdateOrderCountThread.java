/*
 * Refreshes a city's ticket counts in local storage on a background thread. It does the same as
 * UpdateFreeOrderCountThread but without the read-back, and it takes no listener, so it reports
 * neither completion nor failure.
 */
package com.cyvetor.ego.service;

import android.content.Context;

import com.cyvetor.ego.db.scenic.ScenicBiz;
import com.cyvetor.ego.service.biz.impl.TicketCountUpdateBiz;
import com.cyvetor.ego.util.XmlUtil;

public class UpdateOrderCountThread extends Thread{
	
	Context context;
	String cityId;
	
	public UpdateOrderCountThread(String cityId, Context context){
		this.cityId = cityId;
		this.context = context;
	}
	
	@Override
	public void run() {
		try {
			String xml = XmlUtil.doUpdateTicketCount(cityId);
			
			// Null, empty or literal "null" responses leave the stored counts untouched.
			if (!"null".equals(xml) && xml != null && !"".equals(xml)) {
				TicketCountUpdateBiz ticketCountUpdateBiz = new TicketCountUpdateBiz();
				ticketCountUpdateBiz.setDBBiz(new ScenicBiz(context));
				ticketCountUpdateBiz.parseXml(xml);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
