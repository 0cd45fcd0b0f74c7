/*
 * Reads provinces through CommonBiz.getDataList, whose row maps are looked up by column name, and
 * turns each row into a ProvinceData ordered by Idx.
 */
package com.cyvetor.ego.db.scenic;

import android.content.Context;

import com.cyvetor.ego.db.DatabaseOpeation;
import com.cyvetor.ego.model.ProvinceData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProvinceBiz {

	/*数据库辅助类*/
	private DatabaseOpeation db;
	
	public ProvinceBiz(Context context) {
		super();
		this.db = new DatabaseOpeation(context);
	}
	
	/**
	 * 取省数据
	 * @return List<ProvinceData>
	 * @throws Exception
	 */
	public List<ProvinceData> getProvinceList() throws Exception {
		List<ProvinceData> listProvince = new ArrayList<ProvinceData>();
		String sql = "select province_id,province_name,Idx from  province where province_id not in (1,2,3,4)" +
				" order by  Idx ";
		// The query excludes rows with province_id 1 to 4. A column whose value is null in a row
		// map becomes an empty string.
		List<HashMap> listHash = CommonBiz.getDataList(db, sql, null);
		for (HashMap itmeHash : listHash) {
			ProvinceData provinceData = new ProvinceData();
			provinceData.setProvideId(itmeHash.get("province_id")!=null?itmeHash.get("province_id").toString():"");
			provinceData.setProvideName(itmeHash.get("province_name")!=null?itmeHash.get("province_name").toString():"");
			provinceData.setIdx(itmeHash.get("Idx")!=null?itmeHash.get("Idx").toString():"");
			listProvince.add(provinceData);
		}
		listHash.clear();
		return listProvince;
	}
}
