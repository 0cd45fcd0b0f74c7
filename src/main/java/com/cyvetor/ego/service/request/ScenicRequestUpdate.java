/*
 * Builds scenic-spot requests for several views. Each constructor stores a different query and one
 * of four listeners, and init hands those listeners to a ScenicUpdateBiz tied to the ScenicBiz
 * database layer. At request time at most one query branch is added, in a fixed priority: explicit
 * ids, then province, then city id, then city name. The free-scenic constructor writes its
 * parameters into the map at construction instead. The base class then posts the map, and
 * ScenicUpdateBiz processes the reply.
 */
package com.cyvetor.ego.service.request;

import android.content.Context;

import com.cyvetor.ego.common.FreeOfScenicDataReadyInterface;
import com.cyvetor.ego.common.MunicipalityDataReadyInterface;
import com.cyvetor.ego.common.ScenicDataReadyInterface;
import com.cyvetor.ego.common.ScenicOfCityDataReadyInterface;
import com.cyvetor.ego.db.scenic.ScenicBiz;
import com.cyvetor.ego.service.biz.UpdateBiz;
import com.cyvetor.ego.service.biz.impl.ScenicUpdateBiz;

import java.io.IOException;
import java.net.SocketException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * <p>xml请求更新景点信息，并回调通知应用</p>
 *
 */
public class ScenicRequestUpdate extends RequestUpdate{

	private ScenicUpdateBiz scenicUpdateBiz;
	private ScenicDataReadyInterface scenicDataReadyInterface;
	private MunicipalityDataReadyInterface MunicipalityDataReadyInterface;
	private ScenicOfCityDataReadyInterface scenicOfCityDataReadyInterface;
	private FreeOfScenicDataReadyInterface freeOfScenicDataReadyInterface;
	private String cityId;
	private String cityName;
	private int xmltype;
	private String[] scenicIds;
	private String provinceId;
	private int page;

	public ScenicRequestUpdate(Context context) {
		init(context);
	}
	
	/**
	 * City-id query. The xmltype, page and pageSize values reach the server only through the
	 * cityid branch of request.
	 */
	public ScenicRequestUpdate(Context context,String cityId,int xmltype,int page,int pageSize,ScenicOfCityDataReadyInterface scenicOfCityDataReadyInterface){
		this.cityId=cityId;
		this.xmltype=xmltype;
		super.setPageSize(pageSize);
		this.scenicOfCityDataReadyInterface=scenicOfCityDataReadyInterface;
		this.page=page;
		init(context);
	}
	
	/**
	 * Only the extra flag parameter separates this overload from the city-id one with the same
	 * leading types. Its value is never read.
	 */
	public ScenicRequestUpdate(Context context,String cityName,int xmltype,int page,int pageSize,ScenicOfCityDataReadyInterface scenicOfCityDataReadyInterface,boolean flag){
		this.cityName=cityName;
		this.xmltype=xmltype;
		super.setPageSize(pageSize);
		this.scenicOfCityDataReadyInterface=scenicOfCityDataReadyInterface;
		this.page=page;
		init(context);
	}
	
	/**
	 * The same city-id query as above, but results go to a municipality listener.
	 */
	public ScenicRequestUpdate(Context context,String cityId,int xmltype,int page,int pageSize,MunicipalityDataReadyInterface  MunicipalityDataReadyInterface){
		this.cityId=cityId;
		this.xmltype=xmltype;
		super.setPageSize(pageSize);
		this.page=page;
		this.MunicipalityDataReadyInterface=MunicipalityDataReadyInterface;
		init(context);
	}
	/**
	 * Sets a start/end range and a city name. xmltype and page stay 0, and the cityName branch of
	 * request still sends them.
	 */
	public ScenicRequestUpdate(Context context,String cityName,int start,int end,int pageSize,ScenicDataReadyInterface s){
		super.setStartAndEnd(start, end);
		super.setPageSize(pageSize);
		this.scenicDataReadyInterface=s;
		this.cityName=cityName;
		init(context);
	}
	
	/**
	 * Parameters go straight into the map. With no cityId or cityName set, request adds no branch,
	 * so only xmlType and page are posted.
	 */
	public ScenicRequestUpdate(Context context, int xmltype,int page,FreeOfScenicDataReadyInterface freeOfScenicDataReadyInterface){
		this.freeOfScenicDataReadyInterface=freeOfScenicDataReadyInterface;
		map.put("xmlType", String.valueOf(xmltype));
		map.put("page", String.valueOf(page));
		init(context);
	}
	

	/**
	 * Every constructor calls this after assigning its fields, so the listener it chose is already
	 * set. Listeners it did not set are passed on as null.
	 */
	private void init(Context context) {
		this.context=context;
		scenicUpdateBiz=new ScenicUpdateBiz();
		scenicUpdateBiz.setScenicDataReadyInterface(scenicDataReadyInterface);
		scenicUpdateBiz.setMunicipalityDataReadyInterface(MunicipalityDataReadyInterface);
		scenicUpdateBiz.setScenicOfCityDataReadyInterface(scenicOfCityDataReadyInterface);
		scenicUpdateBiz.setFreeOfScenicDataReadyInterface(freeOfScenicDataReadyInterface);
		ScenicBiz scenicBiz=new ScenicBiz(context);
		scenicUpdateBiz.setDBBiz(scenicBiz);
	}



	@Override
	public int request() throws ClientProtocolException, IOException,
	ConnectTimeoutException, SocketException, Exception {


		if(scenicIds!=null && scenicIds.length!=0){//如果scenicIds不为空，就优先查表ids
			StringBuilder scenicId=new StringBuilder();
			for(String scenicIdTemp:scenicIds){
				// Each id is quoted and comma-joined, then the trailing comma is removed. For
				// example, ids a and b become 'a','b'.
				scenicId.append("'").append(scenicIdTemp).append("'").append(",");
			}
			scenicId.deleteCharAt(scenicId.length()-1);
			map.put("ids", scenicId.toString());
		}
		else if(provinceId!=null&& provinceId.length()!=0){//如果provinceId不为空，就查该省的所有景点
			map.put("provinceId", provinceId);
		}else if(cityId!=null&& cityId.length()!=0){//如果cityId不为空，就查该市的景点
			map.put("cityid", cityId);
			map.put("xmlType", String.valueOf(xmltype));
			map.put("page", String.valueOf(page));
			map.put("pageSize", String.valueOf(pageSize));
			
		}else if(cityName!=null && cityName.length()!=0){
			map.put("cityName", cityName);
			map.put("xmlType", String.valueOf(xmltype));
			map.put("page", String.valueOf(page));
			map.put("pageSize", String.valueOf(pageSize));
		}

		return super.request();
	}


	@Override
	public UpdateBiz getUpdateBiz() {
		return scenicUpdateBiz;
	}

	@Override
	public String getType() {
		return "scenic";
	}


	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	/**
	 * Forwards to the ScenicUpdateBiz built by init, so it can be called any time after
	 * construction.
	 */
	public void setIgnoreUpdateTime(boolean isIgnoreUpdateTime) {
		scenicUpdateBiz.setIgnoreUpdateTime(isIgnoreUpdateTime);
		
	}


}
