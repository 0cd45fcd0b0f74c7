/*
 * Fetches a province's cities from the update server. The base class posts the parameter map built
 * here. The CityUpdateBiz returned by getUpdateBiz then handles the reply against the CityBiz
 * database layer and notifies the listener.
 */
package com.cyvetor.ego.service.request;

import android.content.Context;

import com.cyvetor.ego.common.CityDataReadyInterface;
import com.cyvetor.ego.db.CityBiz;
import com.cyvetor.ego.service.biz.UpdateBiz;
import com.cyvetor.ego.service.biz.impl.CityUpdateBiz;

import java.io.IOException;
import java.net.SocketException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

public class CityRequestUpdate extends RequestUpdate{

	private String provinceId;
	private CityUpdateBiz cityUpdateBiz;
	private CityDataReadyInterface cityDataReadyInterface;
	private int xmlType;
	public CityRequestUpdate(Context context) {
		init(context);
	}
	/**
	 * The fields are assigned before init because init copies the listener and reads provinceId
	 * and xmlType.
	 */
	public CityRequestUpdate(Context context,int xmltype,String provinceId ,CityDataReadyInterface cityDataReadyInterface){
		this.provinceId=provinceId;
		this.cityDataReadyInterface=cityDataReadyInterface;
		this.xmlType=xmltype;
		init(context);
	}

	private void init(Context context) {
		this.context=context;
		cityUpdateBiz=new CityUpdateBiz();
		cityUpdateBiz.setCityDataReadyInterface(cityDataReadyInterface);
		CityBiz cityBiz=new CityBiz(context);
		cityUpdateBiz.setDBBiz(cityBiz);
		// A null or blank provinceId leaves provinceid and xmlType out of the map, the same as the
		// one-argument constructor.
		if(provinceId!=null && !"".equals(provinceId.trim())){
			map.put("provinceid", provinceId);
			map.put("xmlType", String.valueOf(xmlType));
		}

	}

	@Override
	public int request() throws ClientProtocolException, IOException,
	ConnectTimeoutException, SocketException, Exception {

		return super.request();
	}

	@Override
	public UpdateBiz getUpdateBiz() {
		return cityUpdateBiz;
	}

	@Override
	public String getType() {
		return "city";
	}



}
