/*
 * Base for the update requests. Subclasses fill the shared parameter map and supply an UpdateBiz.
 * request then posts the map, trims the reply and unwraps it through XmlUtil, and hands the inner
 * XML to that UpdateBiz. Requests whose map contains sceneryid go to a separate explanation
 * endpoint; all others use the base URL from ModuleUpdateFactory, read once per instance at
 * construction.
 */
package com.cyvetor.ego.service.request;

import android.content.Context;
import android.os.Handler;

import com.cyvetor.ego.service.ModuleUpdateFactory;
import com.cyvetor.ego.service.biz.UpdateBiz;
import com.cyvetor.ego.util.MsgModel;
import com.cyvetor.ego.util.NetUtil;
import com.cyvetor.ego.util.XmlUtil;

import java.io.IOException;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

public abstract class RequestUpdate {
	/**
	 * Subclass constructors and request overrides write into this map. Entries are never removed,
	 * so calling request twice resends the earlier keys.
	 */
	protected final Map<String,String> map=new HashMap<String,String>(4);
	protected final String url=ModuleUpdateFactory.getRequestUpdateBaseUrl();
	protected Context context;
	/**
	 * The range defaults to 1 through Integer.MAX_VALUE until setStartAndEnd changes it.
	 */
	protected int  start=1;
	protected int end=Integer.MAX_VALUE;
	protected int pageSize=6;
	private Handler handler;
	private int total;//总数
	private int updateTotal;
	


	public int request() throws ClientProtocolException, IOException,
	ConnectTimeoutException, SocketException, Exception {
		int count=0;

		Set<Map.Entry<String, String>> entryseSet=map.entrySet();
		for(Map.Entry<String, String> entry:entryseSet){
		}
		MsgModel objMsgModel;
		// 讲解请求走单独的地址
		if(map.containsKey("sceneryid")){
			// Written into the map itself, so the flag stays for any later call on this instance.
			map.put("flag", "1");
			objMsgModel=NetUtil.doPost("http://mobile.tourguide.example/searchExplainXML.do",map);
		}else{
			objMsgModel=NetUtil.doPost(url, map);
		}
		
		String xml = objMsgModel.getMsg();

		xml=xml.trim();
		
		// Trimming before the parse removes surrounding whitespace from the raw reply.
		xml=parseXml(xml);
		downFilesWithUpdate(xml);
		// count is never changed, so request always returns 0.
		return count;
	}

	/**
	 * Public, so a caller that already holds unwrapped XML can run the update step without a
	 * network call.
	 */
	public void  downFilesWithUpdate(String xml) {

		UpdateBiz updateBiz=getUpdateBiz();
		updateBiz.update(xml);

	}

	public String parseXml(String xmlContent) throws Exception {
		XmlUtil x=new XmlUtil();
		return x.parseXml(xmlContent);
	}

	

	/**
	 * Called on every downFilesWithUpdate. Subclasses return the instance built in their init.
	 */
	public abstract UpdateBiz getUpdateBiz();

	public abstract String getType();

	public void setUser(String username,String password){
		setUserName(username);
		setUserPassword(password);
	}
	private void setUserPassword(String password) {

	}
	public void setPageSize(int size){
		pageSize=size;
	}
	private void setUserName(String username) {

	}
	/**
	 * 设置请求编号范围
	 * @param start
	 * @param end
	 */
	public void setStartAndEnd(int start,int end){
		this.start=start;
		this.end=end;
	}

	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	

}
