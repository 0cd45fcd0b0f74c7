/*
 * Syncs the current user's reservations with order type 1 into local storage, then reads them back
 * for the caller. run() downloads the XML, and OrderListUpdateBiz writes it through a ScenicBiz. A
 * second ScenicBiz then reads the orders for GlobalStatic.menu_userId and reports them to the
 * OrderDataReadyInterface. Any exception reports null instead.
 */
package com.cyvetor.ego.service;

import android.content.Context;

import com.cyvetor.ego.common.OrderDataReadyInterface;
import com.cyvetor.ego.db.scenic.ScenicBiz;
import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.model.ScenicOrder;
import com.cyvetor.ego.service.biz.impl.OrderListUpdateBiz;
import com.cyvetor.ego.util.XmlUtil;

import java.net.URL;

public class UpdateOrderThread extends Thread{
	
	Context context;
	String scenicId;
	OrderDataReadyInterface orderDataReadyInterface;
	
	public UpdateOrderThread(OrderDataReadyInterface orderDataReadyInterface, Context context){
		this.context = context;
		this.orderDataReadyInterface = orderDataReadyInterface;	
	}
	
	@Override
	public void run() {
		try {
			// menu_userId is read at run time, both here and for the read below, so both steps use
			// the same user unless the value changes between them.
			String u = "http://mobile.tripinfo.example/getReservationsByUserId.do?userId="
					+ GlobalStatic.menu_userId + "&orderType=1";
			URL url = new URL(u);
			String xml = XmlUtil.HttpURlConn(url);

			OrderListUpdateBiz orderListUpdateBiz = new OrderListUpdateBiz();
			orderListUpdateBiz.setOrderDataReadyInterface(orderDataReadyInterface);
			orderListUpdateBiz.setDBBiz(new ScenicBiz(context));
			orderListUpdateBiz.parseXml(xml);
			
			ScenicBiz sb = new ScenicBiz(context);
			ScenicOrder scenicOrder = new ScenicOrder();
			scenicOrder.setUserId(GlobalStatic.menu_userId);
			// The read comes after parsing, so the list reflects both the stored orders and this
			// download.
			sb.getOrderList(scenicOrder, orderDataReadyInterface);
			
		} catch (Exception e) {
			e.printStackTrace();
			
			orderDataReadyInterface.nofifyWhenOrderDataReady(null);
		}
	}
}
