/*
 * Runs one RequestUpdate's request() on a background thread named after the request's type, and
 * catches every exception it throws. Before running, the thread checks a static list for its type
 * and skips all work if the type is already listed. It removes the type from that list afterwards.
 * A connection timeout also sends message 6 to the optional Handler given at construction.
 */
package com.cyvetor.ego.service;

import android.os.Handler;

import com.cyvetor.ego.service.request.RequestUpdate;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

public class UpdateThread extends Thread{
	private String type = null;	
	/**
	 * Static, so the type strings are shared by every UpdateThread; run() consults the list before
	 * requesting.
	 */
	private static List<String> existThread = new ArrayList<String>();
	private RequestUpdate requestUpdate = null;
	Handler mySuperHandler = null;
	public UpdateThread(RequestUpdate reuqestUpdate)
	{
		init(reuqestUpdate, null);
	}
	
	public UpdateThread(RequestUpdate reuqestUpdate, Handler handler) {
		this.mySuperHandler = handler;
		init(reuqestUpdate, null);
	}
	
	private void init(RequestUpdate requestUpdate, Object object)
	{
		this.requestUpdate = requestUpdate;
		if (requestUpdate != null) {
			this.type = requestUpdate.getType();
		} else {
			// A null request still gets a thread name, with this fixed string used as its type.
			this.type = "requestContent";
		}
		setName("downloadDateThread(" + type + ")");
	}
	
	public void run() {
		if (!existThread.contains(type)) {
			if (requestUpdate != null)
			{
				
					try {
						System.out.println("begin update");
						requestUpdate.request();
					}catch(ConnectTimeoutException e){
						if (null != mySuperHandler) {
							// Only timeouts reach the handler; every other failure is just
							// printed.
							mySuperHandler.sendEmptyMessage(6);
						}
						e.printStackTrace();
					} catch (ClientProtocolException e) {
						e.printStackTrace();

					} catch (SocketException e) {
						System.out.println("socket time out");
						e.printStackTrace();
					}catch(IOException e){
						e.printStackTrace();
					
					}catch(Exception e){
						e.printStackTrace();
					}
					
				
			}		
			existThread.remove(type);
		}
	}

}
