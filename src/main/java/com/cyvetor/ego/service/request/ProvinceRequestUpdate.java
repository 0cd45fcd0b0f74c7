/*
 * Refreshes the province list from the update server. The base class posts the shared map, which
 * this class never fills. ProvinceUpdateBiz, bound to the ProvinceBiz database layer, handles the
 * reply and notifies the listener.
 */
package com.cyvetor.ego.service.request;

import android.content.Context;

import com.cyvetor.ego.common.ProviceDataReadyInterface;
import com.cyvetor.ego.db.ProvinceBiz;
import com.cyvetor.ego.service.biz.UpdateBiz;
import com.cyvetor.ego.service.biz.impl.ProvinceUpdateBiz;

import java.io.IOException;
import java.net.SocketException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

public class ProvinceRequestUpdate extends RequestUpdate {

	private ProvinceUpdateBiz provinceUpdateBiz;
	private ProviceDataReadyInterface ProviceDataReadyInterface;
	/**
	 * No listener is set here, so ProvinceUpdateBiz receives null.
	 */
	public ProvinceRequestUpdate(Context context) {
		init(context);
	}
	public ProvinceRequestUpdate(Context context,int start,int end,ProviceDataReadyInterface p){
		// Assigned before init, which copies the listener into ProvinceUpdateBiz. The range is set
		// afterwards and touches only base-class fields.
		this.ProviceDataReadyInterface=p;
		init(context);
		super.setStartAndEnd(start, end);
	}

	private void init(Context context) {

		this.context=context;
		provinceUpdateBiz=new ProvinceUpdateBiz();
		provinceUpdateBiz.setProviceDataReadyInterface(ProviceDataReadyInterface);
		ProvinceBiz provinceBiz=new ProvinceBiz(context);
		provinceUpdateBiz.setDBBiz(provinceBiz);

	}



	@Override
	public int request() throws ClientProtocolException, IOException,
	ConnectTimeoutException, SocketException, Exception {
		return super.request();
	}

	@Override
	public UpdateBiz getUpdateBiz() {
		return provinceUpdateBiz;
	}

	@Override
	public String getType() {
		return "province";
	}



}
