/*
 * Gives callers a province's cities and the hot-city list through callback interfaces. Cities are
 * read from the local database first. Only when that lookup returns null or an empty list is the
 * network checked, and the result is stored in the shared StartEgo.mIsNetworkAvailable flag.
 * Online, a CityRequestUpdate runs on a background UpdateThread; offline, the callback receives
 * null. Hot cities are only ever read locally.
 */
package com.cyvetor.ego.service.request;

import android.content.Context;

import com.cyvetor.ego.common.CityDataReadyInterface;
import com.cyvetor.ego.common.CommonUtil;
import com.cyvetor.ego.common.HotCityDataReadyInterface;
import com.cyvetor.ego.db.CityBiz;
import com.cyvetor.ego.model.CityData;
import com.cyvetor.ego.service.UpdateThread;
import com.cyvetor.ego.view.StartEgo;

import java.util.List;

public class CityOfProvince {

	private Context context;
	/**
	 * Sent unchanged as the xmlType parameter of every city request made here.
	 */
	private static final int xmltype=2;
	public CityOfProvince(Context context) {
		this.context=context;
	}

	public void getAllCityByProvince(String provinceId,CityDataReadyInterface cityDataReadyInterface){
		CityBiz cityBiz=new CityBiz(context);
		List<CityData> data=cityBiz.getCity(provinceId);
		if(data!=null&&data.size()!=0){
			cityDataReadyInterface.nofifyWhenCityDataReady(data);
		}else{
			StartEgo.mIsNetworkAvailable=CommonUtil.checkNetwork(context);
			if(StartEgo.mIsNetworkAvailable){
				RequestUpdate cityUpdate=new CityRequestUpdate(context,xmltype,provinceId,cityDataReadyInterface);
				UpdateThread th=new UpdateThread(cityUpdate);
				th.start();
			}else{
				// Offline with no cached rows, so listeners must accept a null list.
				cityDataReadyInterface.nofifyWhenCityDataReady(null);
			}
		}
	}

	public void getHotCity(HotCityDataReadyInterface hotCityDataReadyInterface) {
		CityBiz cityBiz=new CityBiz(context);
		List<CityData> data=cityBiz.getHotCity();
		// The database result goes straight to the callback, with no network fallback, even when
		// it is empty.
		hotCityDataReadyInterface.notifyWhenHotCityDataReady(data);

	}

}
