/*
 * Downloads ticket XML for one scenery id and parses it through a TicketListUpdateBiz backed by a
 * ScenicBiz and the caller's listener. It then asks a fresh ScenicBiz for that scenery's ticket
 * list with the same listener. Any exception is printed and reported to the listener as null.
 */
package com.cyvetor.ego.service;

import android.content.Context;

import com.cyvetor.ego.common.TicketDataReadyInterface;
import com.cyvetor.ego.db.scenic.ScenicBiz;
import com.cyvetor.ego.model.Tickets;
import com.cyvetor.ego.service.biz.impl.TicketListUpdateBiz;
import com.cyvetor.ego.util.XmlUtil;

import java.net.URL;

public class UpdateTicketThread extends Thread{
	String scenicId;
	TicketDataReadyInterface ticketDataReadyInterface;
	Context context;
	
	public UpdateTicketThread(String scenicId, 
			TicketDataReadyInterface ticketDataReadyInterface, 
			Context context){
		this.scenicId = scenicId;
		this.context = context;
		this.ticketDataReadyInterface = ticketDataReadyInterface;
	}

	public void run(){
		try{
			URL url = new URL("http://mobile.tourapp.example/ticketDetail.do?sceneryId=" + scenicId);
			
			String xml =  XmlUtil.HttpURlConn(url);
			
			TicketListUpdateBiz ticketListUpdateBiz = new TicketListUpdateBiz();
			ticketListUpdateBiz.setTicketDataReadyInterface(ticketDataReadyInterface);
			ticketListUpdateBiz.setDBBiz(new ScenicBiz(context));
			
			ticketListUpdateBiz.parseXml(xml);
			
			// This lookup runs only after parseXml returns, with just the scenery id set on the
			// Tickets query object.
			ScenicBiz sb=new ScenicBiz(context);
			Tickets tickets=new Tickets();
			tickets.setScenicId(scenicId);
			sb.getTickList(tickets, ticketDataReadyInterface);
		}catch(Exception e){
			e.printStackTrace();
			ticketDataReadyInterface.nofifyWhenTicketDataReady(null);
		}
	}
}
