/*
 * Reads city records from the local SQLite store and turns each row into a CityData object.
 * getHotCity and getCityByProvinceId go through CommonBiz.getDataList, which returns each row as a
 * map keyed by column name, while getAllCity walks a cursor directly. getCityByProvinceId answers
 * through a callback instead of a return value: when local rows exist it notifies at once on the
 * calling thread, and when none exist it checks the network and either hands the callback to a
 * CityRequestUpdate run on an UpdateThread or notifies with null. Every query opens and closes its
 * own database handle, so no connection stays open between calls.
 */
package com.cyvetor.ego.db.scenic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvetor.ego.common.CityDataReadyInterface;
import com.cyvetor.ego.common.CommonUtil;
import com.cyvetor.ego.db.DatabaseOpeation;
import com.cyvetor.ego.model.CityData;
import com.cyvetor.ego.service.UpdateThread;
import com.cyvetor.ego.service.request.CityRequestUpdate;
import com.cyvetor.ego.service.request.RequestUpdate;
import com.cyvetor.ego.view.StartEgo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CityBiz {
	
	private Context context;
	private DatabaseOpeation db;
	/**
	 * Passed unchanged as the type argument of every CityRequestUpdate this class creates.
	 */
	private static final int xmltype = 2;
	public CityBiz(Context cx)
	{
		this.context = cx;
		this.db = new DatabaseOpeation(cx);
	}
	/**
	 * Reads every hot_city row; each absent or NULL column becomes "" so none of the six fields is
	 * left null, and exceptions from getDataList reach the caller.
	 */
	public List<CityData> getHotCity() throws Exception
	{
		List<CityData> listCity = new ArrayList<CityData>();
		String sql = "select province_id,province_name,city_id,city_name,scenics,Idx from hot_city ";
		List<HashMap> listHash = CommonBiz.getDataList(db, sql, null);
		for (HashMap hashMap : listHash) {
			CityData cityData = new CityData();
			cityData.setProvinceId((null != hashMap.get("province_id")) ?hashMap.get("province_id").toString() :"");
			cityData.setProvinceName((null != hashMap.get("province_name")) ?hashMap.get("province_name").toString() :"");
			cityData.setCityId((null != hashMap.get("city_id")) ?hashMap.get("city_id").toString() :"");
			cityData.setCityName((null != hashMap.get("city_name")) ?hashMap.get("city_name").toString() :"");
			cityData.setThreeScenic((null != hashMap.get("scenics")) ?hashMap.get("scenics").toString() :"");
			// The key is "Idx" with that case because getFullList keys each map by the column name
			// exactly as written in the select list.
			cityData.setIdx((null != hashMap.get("Idx")) ?hashMap.get("Idx").toString() :"");
			listCity.add(cityData);
		}
		listHash.clear();
		return listCity;
	}
	
    /**
     * Returns cities sorted by city_py; unlike the map-based readers, a NULL column stays null
     * here, since cursor.getString returns null for it.
     */
    public List<CityData> getAllCity(){
    	    	
        SQLiteDatabase dataBase = null;
        Cursor cursor = null;
        List<CityData> cityDatas = new ArrayList<CityData>();

        try{
        	// Whether the loop finishes or throws, the finally block closes both the cursor and
        	// this handle.
        	dataBase = db.getWritableDatabase();
            String sql = "select city_id, city_name, city_py, province_id, province_name, idx from city order by city_py";
            cursor = dataBase.rawQuery(sql, null);
            while(cursor.moveToNext()){
            	CityData cityData = new CityData();
            	cityData.setCityId(cursor.getString(cursor.getColumnIndex("city_id")));
            	cityData.setCityName(cursor.getString(cursor.getColumnIndex("city_name")));
            	cityData.setCity_py(cursor.getString(cursor.getColumnIndex("city_py")));
            	cityData.setProvinceId(cursor.getString(cursor.getColumnIndex("province_id")));
            	cityData.setProvinceName(cursor.getString(cursor.getColumnIndex("province_name")));
            	cityData.setIdx(cursor.getString(cursor.getColumnIndex("idx")));
            	cityDatas.add(cityData);
            }
        }
        catch(Exception e)
        {
        	// on failure, return the cities read so far
        }
        finally
        {
            if(cursor != null)
                cursor.close();
            if(dataBase != null)                
            	dataBase.close();
        }
        return cityDatas;
    }
		
	/**
	 * Delivers its result only through cityDataReadyInterface; the method itself returns nothing,
	 * and query errors propagate to the caller.
	 */
	public void getCityByProvinceId(CityData cityData,CityDataReadyInterface cityDataReadyInterface) throws Exception
	{	    		
		List<CityData> listCity = new ArrayList<CityData>();
		StringBuffer strBuffer = new StringBuffer();
		List<String> listParams = new ArrayList<String>();
		// "where 1=1" lets the optional filter start with " and " unconditionally; with a null or
		// "" province id no filter is added and every city row is read.
		strBuffer.append("select province_id,province_name,city_id,city_name,scenics,Idx from city where 1=1 ");
		if(null != cityData.getProvinceId() && !"".equals(cityData.getProvinceId()))
		{
			strBuffer.append(" and province_id = ? ");
			listParams.add(cityData.getProvinceId());
		}
		// getDataList clears listParams after binding it, so the list is empty once this call
		// returns.
		List<HashMap> listHash = CommonBiz.getDataList(db, strBuffer.toString(), listParams);
		// An empty local result, not an error, is what sends control to the network branch.
		if (null != listHash && listHash.size() > 0)
		{
			for (HashMap hashMap : listHash) {
				CityData city = new CityData();
				city.setProvinceId((null != hashMap.get("province_id")) ?hashMap.get("province_id").toString() :"");
				city.setProvinceName((null != hashMap.get("province_name")) ?hashMap.get("province_name").toString() :"");
				city.setCityId((null != hashMap.get("city_id")) ?hashMap.get("city_id").toString() :"");
				city.setCityName((null != hashMap.get("city_name")) ?hashMap.get("city_name").toString() :"");
				city.setThreeScenic((null != hashMap.get("scenics")) ?hashMap.get("scenics").toString() :"");
				city.setIdx((null != hashMap.get("Idx")) ?hashMap.get("Idx").toString() :"");
				listCity.add(city);
			}
			listHash.clear();
			// Called synchronously, so the callback runs on the caller's thread before this method
			// returns.
			cityDataReadyInterface.nofifyWhenCityDataReady(listCity);
		}
		else
		{
			// nothing cached locally: fetch from the server if possible
			StartEgo.mIsNetworkAvailable = CommonUtil.checkNetwork(this.context);
			// The check result is first written to the static StartEgo.mIsNetworkAvailable, so
			// every local miss refreshes that shared flag.
			if(StartEgo.mIsNetworkAvailable)
			{
				// Passes the same province id used for the query, which may be null or "" when no
				// filter was applied.
				RequestUpdate cityUpdate = new CityRequestUpdate(this.context, xmltype, cityData.getProvinceId(),cityDataReadyInterface);
		        UpdateThread thread = new UpdateThread(cityUpdate);
	      		thread.start();
			}
			else
			{
				// Null, not an empty list, signals "no local data and no network", so the callback
				// must handle a null argument.
				cityDataReadyInterface.nofifyWhenCityDataReady(null);
			}
		}
	}
}
