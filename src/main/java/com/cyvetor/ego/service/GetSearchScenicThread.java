/*
 * Searches scenery by name off the caller's thread and reports through the given Handler, sending
 * exactly one message per run from the finally block. On success the message carries the result
 * list as its obj.
 */
package com.cyvetor.ego.service;

import android.os.Handler;
import android.os.Message;

import com.cyvetor.ego.model.SearchScenicData;
import com.cyvetor.ego.util.XmlUtil;

import java.util.List;

public class GetSearchScenicThread extends Thread{

	private Handler handler;
	private String sceneryName;
	
	public GetSearchScenicThread(Handler handler,String sceneryName){
		this.handler = handler;
		this.sceneryName = sceneryName;
	}
	@Override
	public void run() {
		boolean isSuccess = false;
		List<SearchScenicData> scenerys = null;
		try {
			scenerys = XmlUtil.doSearchScenic(sceneryName);
			// Any non-null list, including an empty one, counts as success; only a null result or
			// an exception leads to the failure message.
			isSuccess = scenerys != null;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// 2: results found, 3: search failed or returned nothing
			if(isSuccess){
				Message msg = Message.obtain(handler,2,scenerys);
				handler.sendMessage(msg);
			}else{
				handler.sendEmptyMessage(3);
			}
		}
	}
	
}
