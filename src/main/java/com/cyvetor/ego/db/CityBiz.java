/*
 * Reads and writes the city and hot_city tables of the local SQLite database built by
 * DatabaseOpeation, turning rows into CityData objects. Each public method gets the database from
 * the helper, runs one query or statement, then closes the cursor and the database before
 * returning, so no connection is kept between calls. Every list-returning query passes its cursor
 * to getList, which maps each row to a CityData by column name. Most methods catch exceptions and
 * return whatever value they held at that point: 0, null, or the result built so far.
 */
package com.cyvetor.ego.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvetor.ego.model.CityData;

import java.util.ArrayList;
import java.util.List;

public class CityBiz {
	/**
	 * Set only by the Context constructor; an instance made with the no-argument constructor has
	 * no helper.
	 */
	DatabaseOpeation db = null;

	public CityBiz() {

	}

	public CityBiz(Context cx) {
		db = new DatabaseOpeation(cx);
	}

	/**
	 * 获取指定省份中城市的更新时间timestamp最大值
	 * 
	 * @return
	 */
	public long getMaxTimes(String provinceId) {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		String sql ="";
		long maxTimes = 0;
		try {
			// An aggregate without GROUP BY always yields exactly one row, and max() over no
			// matching cities is NULL; maxTimes starts at 0 and is returned unchanged if anything
			// throws.
			sql = "select max(update_date_times)  max_times from city where province_id=?";
			database = db.getWritableDatabase();
			// String.valueOf turns a null provinceId into the text "null", so such a call only
			// matches rows whose province_id is that text.
			cursor = database.rawQuery(sql,
					new String[] { String.valueOf(provinceId) });
			while (cursor.moveToNext()) {
				maxTimes = cursor
						.getLong(cursor.getColumnIndex("max_times"));
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return maxTimes;
	}

	/**
	 * 根据cityid插入或更新city表
	 * 
	 * @param cityData
	 */
	public void insertOrUpdate(CityData cityData) {

		String sql = "";
		String sqlUpdate = "";
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = db.getWritableDatabase();
			sql = "select * from city where city_id=?";
			cursor = database.rawQuery(sql, new String[] { cityData
					.getCityId() });
			// The list is used only for its size to decide insert versus update; getList also
			// closes this cursor.
			List<CityData> cityList = getList(cursor);
			if (cityList.size() == 0) {
				// A new row gets no update_date_times from this statement; only the update branch
				// stores getLastUpdateTimes().
				sql = "insert into city(city_id, city_name,  province_id,province_name, idx,scenics,city_img) values(?,?,?,?,?,?,?);";
				database.execSQL(
						sql,
						new Object[] { cityData.getCityId(),
								cityData.getCityName(),
								cityData.getProvinceId(),
								cityData.getProvinceName(), cityData.getIdx(),
								cityData.getThreeScenic(), cityData.getCityImg() });
			} else {
				// Overwrites every mapped column of the row keyed by city_id, including the
				// timestamp that getMaxTimes later reads.
				sqlUpdate = "update city set city_name=?, city_img=?, province_id=?, province_name=?, idx=?, update_date_times=?,scenics=?  where city_id=?";
				Object[] o = new Object[] { cityData.getCityName(),
						cityData.getCityImg(), cityData.getProvinceId(),
						cityData.getProvinceName(), cityData.getIdx(),
						cityData.getLastUpdateTimes(), cityData.getThreeScenic(),
						cityData.getCityId() };
				database.execSQL(sqlUpdate, o);
			}

		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
	}

	/**
	 * 获取全部城市列表
	 * 
	 * @return
	 */
	public List<CityData> getCity() {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		// Stays null if opening or querying fails before getList runs; a table with no rows gives
		// an empty list instead.
		List<CityData> cityList = null;
		String sql = "";
		try {
			database = db.getWritableDatabase();
			sql = "select * from city ";
			cursor = database.rawQuery(sql, null);
			cityList = getList(cursor);
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return cityList;
	}

	/**
	 * 根据省获取城市列表
	 * 
	 * @param provinceId
	 * @return
	 */
	public List<CityData> getCity(String provinceId) {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		// Same fallback as the full list: null on an early failure, an empty list when the
		// province has no cities.
		List<CityData> cityList = null;
		String sql = "";
		try {
			database = db.getWritableDatabase();
			sql = "select * from city where province_id=?";
			cursor = database.rawQuery(sql, new String[] { provinceId });
			cityList = getList(cursor);
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return cityList;

	}
	
	/**
	 * 获取城市id
	 * 
	 * @param cityName
	 * @return
	 */
	public String getCityID(String cityName) {
		SQLiteDatabase database = null;
		String sql = "select city_id from city where city_name like ?";
		Cursor cursor = null;
		String id = null;
		try {
			database = db.getWritableDatabase();
			// Prefix match: "Hang" becomes the pattern "Hang%" and matches "Hangzhou"; any % or _
			// inside cityName act as wildcards too.
			cursor = database.rawQuery(sql, new String[] { cityName + "%" });
			// Only the first matching row is read, and with no ORDER BY the choice among several
			// matches is left to SQLite; no match returns null.
			if (cursor.moveToNext()) {
				id = cursor.getString(cursor.getColumnIndex("city_id"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return id;
	}

	/**
	 * 将数据库中得到的数据转化为CityData对象List
	 * 
	 * @param cursor
	 * @return
	 */
	private List<CityData> getList(Cursor cursor) {
		// Columns are looked up by name on every row, so the cursor must come from a select * over
		// a table holding all eight columns read below.
		List<CityData> cityList = new ArrayList<CityData>();
		CityData cityData = null;
		while (cursor.moveToNext()) {
			cityData = new CityData();
			cityData.setCityId(cursor.getString(cursor
					.getColumnIndex("city_id")));
			cityData.setCityImg(cursor.getString(cursor.getColumnIndex("city_img")));
			cityData.setCityName(cursor.getString(cursor
					.getColumnIndex("city_name")));
			cityData.setProvinceId(cursor.getString(cursor
					.getColumnIndex("province_id")));
			cityData.setProvinceName(cursor.getString(cursor
					.getColumnIndex("province_name")));
			cityData.setThreeScenic(cursor.getString(cursor
					.getColumnIndex("scenics")));
			cityData.setIdx(cursor.getString(cursor.getColumnIndex("idx")));
			cityData.setLastUpdateTimes(cursor.getLong(cursor
					.getColumnIndex("update_date_times")));
			cityList.add(cityData);
			cityData = null;
		}
		// 关闭游标
		cursor.close();
		return cityList;
	}
	/**
	 * Returns the province_id of the first row with this city_id, or null if none; it has no try
	 * block, so exceptions reach the caller.
	 */
	public String getProvinceIdbyCityId(String cityId) {
		String proviceId = null;
		String sql = "select province_id from city where city_id=?";
		SQLiteDatabase database = db.getWritableDatabase();
		Cursor cursor = database.rawQuery(sql,
				new String[] { String.valueOf(cityId) });
		if (cursor.moveToNext()) {
			proviceId = cursor.getString(cursor.getColumnIndex("province_id"));
		}
		cursor.close();
		database.close();
		return proviceId;
	}
	/**
	 * 获取热门城市列表
	 * @return
	 */
	public List<CityData> getHotCity() {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		List<CityData> cityList = null;
		String sql = "";
		try {
			database = db.getWritableDatabase();
			sql = "select * from hot_city ";
			cursor = database.rawQuery(sql, null);
			// Mapped through getList, so hot_city rows are read with the same column names as
			// city.
			cityList = getList(cursor);
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return cityList;
	}
}
