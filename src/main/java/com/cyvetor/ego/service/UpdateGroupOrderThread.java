/*
 * Downloads the current user's reservations with order type 2 and hands the XML to
 * GroupOrderListUpdateBiz, which holds the group listener. The user comes from the static
 * GlobalStatic.menu_userId, which therefore needs a value before start().
 */
package com.cyvetor.ego.service;

import android.content.Context;

import com.cyvetor.ego.common.GroupScenicDataReadyInterface;
import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.service.biz.impl.GroupOrderListUpdateBiz;
import com.cyvetor.ego.util.XmlUtil;

import java.net.URL;

public class UpdateGroupOrderThread extends Thread{
	
	Context context;
	String scenicId;
	GroupScenicDataReadyInterface groupScenicDataReadyInterface;
	
	public UpdateGroupOrderThread(GroupScenicDataReadyInterface groupScenicDataReadyInterface, Context context){
		this.context = context;
		this.groupScenicDataReadyInterface = groupScenicDataReadyInterface;	
	}
	
	@Override
	public void run() {
		try {
			// The user id is read when run() executes, not when the thread is built, so a change
			// made between construction and start() is picked up.
			String u = "http://mobile.tripinfo.example/getReservationsByUserId.do?userId="
					+ GlobalStatic.menu_userId + "&orderType=2";
			URL url = new URL(u);
			String xml = XmlUtil.HttpURlConn(url);

			GroupOrderListUpdateBiz groupOrderListUpdateBiz = new GroupOrderListUpdateBiz();
			groupOrderListUpdateBiz.setGroupScenicDataReadyInterface(groupScenicDataReadyInterface);
			groupOrderListUpdateBiz.parseXml(xml);

		} catch (Exception e) {
			e.printStackTrace();
			
			// Any failure, including a malformed URL or a parse error, reaches the listener as
			// null.
			groupScenicDataReadyInterface.nofifyWhenGroupScenicDataReady(null);
		}
	}
}
