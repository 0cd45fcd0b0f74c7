/*
 * Loads a page of provinces for a callback, reading the local database first. It falls back to a
 * background ProvinceRequestUpdate only when that page is null or empty; offline, it reports null.
 * The network check result is stored in the shared StartEgo.mIsNetworkAvailable flag.
 */
package com.cyvetor.ego.service.request;

import android.content.Context;

import com.cyvetor.ego.common.CommonUtil;
import com.cyvetor.ego.common.ProviceDataReadyInterface;
import com.cyvetor.ego.db.ProvinceBiz;
import com.cyvetor.ego.model.ProvinceData;
import com.cyvetor.ego.service.UpdateThread;
import com.cyvetor.ego.view.StartEgo;

import java.util.List;

public class ProviceOfCountry {

	private Context context;
	public ProviceOfCountry(Context context) {
		this.context=context;
	}

	public void getAllProvice(int pagesize,int offset,ProviceDataReadyInterface proviceDataReadyInterface) {
		ProvinceBiz provinceBiz=new ProvinceBiz(context);
		// The pagesize and offset are passed to the database lookup as given.
		List<ProvinceData> data=provinceBiz.getProvince(pagesize,offset);
		if(data!=null && data.size()!=0){
			proviceDataReadyInterface.nofifyWhenProviceDataReady(data);
		}else{
			StartEgo.mIsNetworkAvailable=CommonUtil.checkNetwork(context);
			if(StartEgo.mIsNetworkAvailable){
				// The network request gets start 0 and end equal to offset. The pagesize is not
				// passed on.
				RequestUpdate provinceUpdate=new ProvinceRequestUpdate(context,0,offset,proviceDataReadyInterface);
				UpdateThread th=new UpdateThread(provinceUpdate);
				th.start();
			}else{
				proviceDataReadyInterface.nofifyWhenProviceDataReady(null);
			}

		}
	}

}
