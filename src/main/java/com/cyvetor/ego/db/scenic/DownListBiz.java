/*
 * Keeps a download history in the down_history_list table, one row per resource with its type,
 * done/undone flag, city, province, scenic id, path, size and url. Every public method gets a
 * database from the shared DatabaseOpeation helper, runs one parameterized statement, and closes
 * its cursor and database in finally, so no connection is held between calls and the methods can
 * be called in any order. Read methods map rows into DownInfoData, or into ScenicData when joined
 * with the scenic table. Exceptions are caught inside each method, so a failure shows up only as a
 * null or partial list, false, zero, or an unchanged table.
 */
package com.cyvetor.ego.db.scenic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvetor.ego.db.DatabaseOpeation;
import com.cyvetor.ego.model.DownInfoData;
import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.util.GZipUtil;

import java.util.ArrayList;
import java.util.List;

public class DownListBiz {
	
	/**
	 * Values for the types column; they are strings so they can be bound directly to the ?
	 * placeholders in the queries below.
	 */
	public static String scenic_Type = "1";
	public static String strategy_type = "2";
	public static String track_type = "3";
	
	/**
	 * Values for the flag column, used together with a type to tell finished downloads from
	 * unfinished ones.
	 */
	public static String done = "1";
	public static String undone = "2";
	
	/**
	 * Helper that each method asks for a database; every method closes what it gets before
	 * returning.
	 */
	DatabaseOpeation db = null;
	public DownListBiz(Context context) {
		db = new DatabaseOpeation(context);
	}
	/**
	 * A non-empty resource_name takes priority and ignores type and flag, returning every row with
	 * that name in no set order. Otherwise rows are filtered by type and flag and sorted by
	 * list_id. For example, getItemes(scenic_Type, undone, "") returns the unfinished scenic
	 * downloads.
	 */
	public List<DownInfoData> getItemes(String type, String flag, String resource_name) {
		// This local hides the field of the same name, which is why the helper is reached through
		// this.db.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<DownInfoData> downInfoList = null;
		String sql = "";
		try {
			db = this.db.getWritableDatabase();
			if (resource_name != null && !resource_name.equals("")) {
				sql = "select list_id, resource_name, city_id, province_id, scenic_id, path, size, url from down_history_list where resource_name = ? ";
				cursor = db.rawQuery(sql, new String[] {resource_name});
			}else {
				sql = "select list_id, resource_name, city_id, province_id, scenic_id, path, size, url from down_history_list where types = ? and flag = ? order by list_id";
				cursor = db.rawQuery(sql, new String[] {type, flag});
			}
			// The list is created only after the query has run. If opening the database or running
			// the query throws, the method returns null instead of an empty list.
			downInfoList = new ArrayList<DownInfoData>();
			while (cursor.moveToNext()) {
				DownInfoData downInfo = new DownInfoData();
				
				// Each column name passed to getColumnIndex must appear in the select list above.
				// Every value, list_id and size included, is read as text.
				downInfo.setList_id(cursor.getString(cursor.getColumnIndex("list_id")));
				downInfo.setResource_name(cursor.getString(cursor.getColumnIndex("resource_name")));
				downInfo.setCityId(cursor.getString(cursor.getColumnIndex("city_id")));
				downInfo.setProvinceId(cursor.getString(cursor.getColumnIndex("province_id")));
				downInfo.setScenicId(cursor.getString(cursor.getColumnIndex("scenic_id")));
				downInfo.setPath(cursor.getString(cursor.getColumnIndex("path")));
				downInfo.setSize(cursor.getString(cursor.getColumnIndex("size")));
				downInfo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				
				downInfoList.add(downInfo);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			// Runs on success and on failure alike. The cursor is closed before the database it
			// reads from.
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return downInfoList;
	}
	/**
	 * 通过类型获取下载列表
	 * @param type  资源类型
	 * @param flag  下载状态
	 * @return
	 */
	public List<DownInfoData> getItemesByType(String type, String flag) {
		// Runs the same query as the type-and-flag branch of getItemes. The exception is dropped
		// without printing, so a failure yields null or a list cut off at the failing row.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<DownInfoData> downInfoList = null;
		String sql = "";
		try {
			db = this.db.getWritableDatabase();
			sql = "select list_id, resource_name, city_id, province_id, scenic_id, path, size, url from down_history_list where types = ? and flag = ? order by list_id";
			cursor = db.rawQuery(sql, new String[] {type, flag});
			downInfoList = new ArrayList<DownInfoData>();
			while (cursor.moveToNext()) {
				DownInfoData downInfo = new DownInfoData();
				
				downInfo.setList_id(cursor.getString(cursor.getColumnIndex("list_id")));
				downInfo.setResource_name(cursor.getString(cursor.getColumnIndex("resource_name")));
				downInfo.setCityId(cursor.getString(cursor.getColumnIndex("city_id")));
				downInfo.setProvinceId(cursor.getString(cursor.getColumnIndex("province_id")));
				downInfo.setScenicId(cursor.getString(cursor.getColumnIndex("scenic_id")));
				downInfo.setPath(cursor.getString(cursor.getColumnIndex("path")));
				downInfo.setSize(cursor.getString(cursor.getColumnIndex("size")));
				downInfo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				
				downInfoList.add(downInfo);
			}
		} catch (Exception e) {
		}finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return downInfoList;
	}
	/**
	 * 通过类型获取下载列表
	 * @param type  资源类型
	 * @param flag  下载状态
	 * @return
	 */
	public List<ScenicData> getDownloadScenicByType(String type, String flag) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<ScenicData> downInfoList = null;
		String sql = "";
		// Used once per row to unpack the scenic_img column.
		GZipUtil gu = new GZipUtil();
		try {
			db = this.db.getWritableDatabase();
			// Inner join: a scenic row is returned only if a download record with the given type
			// and flag points at its scenic_id. A scenic with two such records appears twice, once
			// per record.
			sql = "select a.scenic_id,a.scenic_name,a.gratis_type,a.lat,a.longs,a.scenic_img,a.scenic_audio_type"
					+ ",a.scenic_address,a.city_id,a.scenic_ticket,a.scenic_phone,a.scenic_down_flag,a.ticket_senery_id" +
					",a.scenery_price,a.scenery_e_price,a.order_count"
					+ " from scenic a,down_history_list b where a.[scenic_id] = b.scenic_id and b.types = ? and b.flag = ? order by list_id";
			cursor = db.rawQuery(sql, new String[] {type, flag});
			downInfoList = new ArrayList<ScenicData>();
			while (cursor.moveToNext()) {
				ScenicData scenicData = new ScenicData();
				scenicData.setScenicId(cursor.getString(cursor.getColumnIndex("scenic_id")));
				scenicData.setScenicName(cursor.getString(cursor.getColumnIndex("scenic_name")));
				scenicData.setGratis_type(cursor.getString(cursor.getColumnIndex("gratis_type")));
				// scenic_img goes through unGZip before it is stored. All other columns are copied
				// exactly as read.
				scenicData.setScenicImg(gu.unGZip(cursor.getString(cursor.getColumnIndex("scenic_img"))));
				scenicData.setScenicAudioType(cursor.getString(cursor.getColumnIndex("scenic_audio_type")));
				scenicData.setScenic_address(cursor.getString(cursor.getColumnIndex("scenic_address")));
				scenicData.setCityId(cursor.getString(cursor.getColumnIndex("city_id")));
				scenicData.setScenic_ticket(cursor.getString(cursor.getColumnIndex("scenic_ticket")));
				scenicData.setScenic_phone(cursor.getString(cursor.getColumnIndex("scenic_phone")));
				scenicData.setLat(cursor.getString(cursor.getColumnIndex("lat")));
				scenicData.setLongs(cursor.getString(cursor.getColumnIndex("longs")));
				scenicData.setScenicDownFlag(cursor.getString(cursor.getColumnIndex("scenic_down_flag")));
				scenicData.setTicket_senery_id(cursor.getString(cursor.getColumnIndex("ticket_senery_id")));
				scenicData.setScenery_price(cursor.getString(cursor.getColumnIndex("scenery_price")));
				scenicData.setScenery_e_price(cursor.getString(cursor.getColumnIndex("scenery_e_price")));
				scenicData.setOrderCount(cursor.getString(cursor.getColumnIndex("order_count")));
				downInfoList.add(scenicData);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return downInfoList;
	}
	/**
	 * 根据城市id查询
	 * @param cityId
	 * @return
	 */
	public List<DownInfoData> getItemes(String cityId) {
		// Rows come back in no set order because the query has no order by.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<DownInfoData> downInfoList = null;
		String sql = "";
		try {
			db = this.db.getWritableDatabase();
			sql = "select list_id, resource_name, city_id, province_id, scenic_id, path, size, url from down_history_list where city_id = ? ";
			// String.valueOf turns a null cityId into the text "null" instead of binding SQL NULL,
			// so the comparison is made against that text.
			cursor = db.rawQuery(sql, new String[] {String.valueOf(cityId)});
			downInfoList = new ArrayList<DownInfoData>();
			while (cursor.moveToNext()) {
				DownInfoData downInfo = new DownInfoData();
				
				downInfo.setList_id(cursor.getString(cursor.getColumnIndex("list_id")));
				downInfo.setResource_name(cursor.getString(cursor.getColumnIndex("resource_name")));
				downInfo.setCityId(cursor.getString(cursor.getColumnIndex("city_id")));
				downInfo.setProvinceId(cursor.getString(cursor.getColumnIndex("province_id")));
				downInfo.setScenicId(cursor.getString(cursor.getColumnIndex("scenic_id")));
				downInfo.setPath(cursor.getString(cursor.getColumnIndex("path")));
				downInfo.setSize(cursor.getString(cursor.getColumnIndex("size")));
				downInfo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				
				downInfoList.add(downInfo);
			}
		} catch (Exception e) {
		}finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return downInfoList;
	}
	
	/**
	 * Checks only that at least one row exists, whatever its flag, so "select 1" is enough and
	 * moveToNext succeeds on the first match. Returns false if the database cannot be read.
	 */
	public boolean existDownRecord(String fileName, String type) {
		boolean flag = false;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String sql = "";
		try {
			db = this.db.getWritableDatabase();
			sql = "select 1 from down_history_list where resource_name= ? and types = ?";
			cursor = db.rawQuery(sql, new String[] {String.valueOf(fileName), type});
			if (cursor.moveToNext()) {
				flag = true;
			}
		} catch (Exception e) {
		}finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return flag;
	}
	
	/**
	 * Adds the flag to the match. For example, existDownRecord(name, scenic_Type, done) is true
	 * only when a finished scenic download with that name is recorded.
	 */
	public boolean existDownRecord(String fileName, String type, String style) {
		boolean flag = false;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String sql = "";
		try {
			db = this.db.getWritableDatabase();
			sql = "select 1 from down_history_list where resource_name= ? and types = ? and flag = ? " ;
			cursor = db.rawQuery(sql, new String[] {String.valueOf(fileName), type, style});
			if (cursor.moveToNext()) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return flag;
	}
	
	/**
	 * Adds a row without checking for an existing one. Calling existDownRecord(fileName, type)
	 * first avoids a second row with the same name and type. Failures are dropped, so the caller
	 * cannot tell whether the row was written.
	 */
	public void insert(String fileName, String type, String cityId, String provinceId, String scenicId, String flag, String path, String size, String url) {
		SQLiteDatabase db = null;
		String sql = "";
		try {
			db = this.db.getWritableDatabase();
			sql = "insert into down_history_list(resource_name, types, city_id, province_id, scenic_id, flag, path, size, url) values (?, ?, ?, ?, ?, ?, ?, ?, ?)";
			// Values must stay in the same order as the column list in the statement.
			Object[] objParam = {fileName, type, cityId, provinceId, scenicId, flag, path, size, url};
			db.execSQL(sql, objParam);
		} catch (Exception e) {
		}finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
	}
	
	/**
	 * Looks up the city name for a scenic download through a join. Only resource_name, city_id,
	 * city_name and province_id are filled in.
	 */
	public DownInfoData getByScenicId(String scenicId) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		DownInfoData downInfo = null;
		String sql = "";
		try {
			db = this.db.getWritableDatabase();
			sql = "select a.resource_name, a.city_id, a.province_id,b.city_name from down_history_list a,"
					+ "city b where a.city_id = b.city_id and scenic_id = ? order by list_id";
			cursor = db.rawQuery(sql, new String[] {scenicId});
			// fall back to the hot city table when the city table has no match
			if(cursor.getCount()==0){
				// The first cursor is closed before the variable is reused; otherwise only the
				// second cursor would be closed in finally.
				cursor.close();
				sql = "select a.resource_name, a.city_id, a.province_id,b.city_name from down_history_list a,"
						+ "hot_city b where a.city_id = b.city_id and scenic_id = ? order by list_id";
				cursor = db.rawQuery(sql, new String[] {scenicId});
			}
			// The result is created even when neither join matches, so a successful lookup with no
			// rows returns an empty DownInfoData rather than null.
			downInfo = new DownInfoData();
			// Each row overwrites the same object, so when several records share the scenic id,
			// the one with the highest list_id wins.
			while (cursor.moveToNext()) {
				downInfo.setResource_name(cursor.getString(cursor.getColumnIndex("resource_name")));
				downInfo.setCityId(cursor.getString(cursor.getColumnIndex("city_id")));
				downInfo.setCityname(cursor.getString(cursor.getColumnIndex("city_name")));
				downInfo.setProvinceId(cursor.getString(cursor.getColumnIndex("province_id")));
			}
		} catch (Exception e) {
		}finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return downInfo;
	}
	
	/**
	 * Removes only rows matching all three of type, flag and name. A row whose flag has changed,
	 * for example through update, is not removed with the old flag.
	 */
	public void delete(String types, String flag, String resource_name) {
		SQLiteDatabase db = null;
		String sql = "";
		try {
			db = this.db.getWritableDatabase();
			sql = "delete from down_history_list where types = ? and flag = ? and resource_name = ? ";
			db.execSQL(sql, new Object[] {types, flag, String.valueOf(resource_name)});
		} catch (Exception e) {
		}finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
	}
	/**
	 * 有城市信息
	 * @param flag
	 * @param ciytId
	 * @param fileName
	 * @param type
	 * @param size
	 */
	public void update(String flag, String ciytId, String fileName, String type, String size) {
		SQLiteDatabase db = null;
		String sql = "";
		try {
			db = this.db.getWritableDatabase();
			// A null city id leaves city_id as it is, while any other value overwrites it.
			// Matching is by name and type only, so every row with that pair is changed whatever
			// its current flag. For example, update(done, null, "a.zip", scenic_Type, "1024") sets
			// flag "1" and size "1024" on all scenic rows named a.zip.
			if (ciytId != null) {

				sql = "update down_history_list set flag = ? , city_id = ?, size = ? where resource_name= ? and types = ?";
				db.execSQL(sql, new Object[] {flag, ciytId, size, String.valueOf(fileName), type});
			}else {

				sql = "update down_history_list set flag = ? , size = ? where resource_name= ? and types = ?";
				db.execSQL(sql, new Object[] {flag, size, String.valueOf(fileName), type});
			}
		} catch (Exception e) {
		}finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
	}
	/**
	 * 根据下载的状态 获取个数
	 * @param flag
	 * @return
	 */
	public int getItemesCount(String flag) {
		// Counts by building a DownInfoData for every matching row and returning the list size. On
		// failure it returns the number of rows read so far, or zero if the database could not be
		// opened.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<DownInfoData> downInfoList = new ArrayList<DownInfoData>();
		String sql = "";
		try {
			db = this.db.getWritableDatabase();
			sql = "select list_id, resource_name, city_id, province_id, scenic_id, path, size, url from down_history_list where  flag = ?";
			cursor = db.rawQuery(sql, new String[] {flag});
			while (cursor.moveToNext()) {
				DownInfoData downInfo = new DownInfoData();
				
				downInfo.setList_id(cursor.getString(cursor.getColumnIndex("list_id")));
				downInfo.setResource_name(cursor.getString(cursor.getColumnIndex("resource_name")));
				downInfo.setCityId(cursor.getString(cursor.getColumnIndex("city_id")));
				downInfo.setProvinceId(cursor.getString(cursor.getColumnIndex("province_id")));
				downInfo.setScenicId(cursor.getString(cursor.getColumnIndex("scenic_id")));
				downInfo.setPath(cursor.getString(cursor.getColumnIndex("path")));
				downInfo.setSize(cursor.getString(cursor.getColumnIndex("size")));
				downInfo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				downInfoList.add(downInfo);
			}
		} catch (Exception e) {
		}finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return downInfoList.size();
	}
	/**
	 * 根据下载的状态,类型 获取个数
	 * @param flag
	 * @param types
	 * @return
	 */
	public int getItemesCount(String flag, String types) {
		// Works like the single-argument count, but also filters by type. For example,
		// getItemesCount(done, track_type) counts finished track downloads.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<DownInfoData> downInfoList = new ArrayList<DownInfoData>();
		String sql = "";
		try {
			db = this.db.getWritableDatabase();
			sql = "select list_id, resource_name, city_id, province_id, scenic_id, path, size, url from down_history_list where  flag = ? and types = ? ";
			cursor = db.rawQuery(sql, new String[] {flag, types});
			while (cursor.moveToNext()) {
				DownInfoData downInfo = new DownInfoData();
				
				downInfo.setList_id(cursor.getString(cursor.getColumnIndex("list_id")));
				downInfo.setResource_name(cursor.getString(cursor.getColumnIndex("resource_name")));
				downInfo.setCityId(cursor.getString(cursor.getColumnIndex("city_id")));
				downInfo.setProvinceId(cursor.getString(cursor.getColumnIndex("province_id")));
				downInfo.setScenicId(cursor.getString(cursor.getColumnIndex("scenic_id")));
				downInfo.setPath(cursor.getString(cursor.getColumnIndex("path")));
				downInfo.setSize(cursor.getString(cursor.getColumnIndex("size")));
				downInfo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				downInfoList.add(downInfo);
			}
			
		} catch (Exception e) {
		}finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (db != null) {
				db.close();
				db = null;
			}
		}
		return downInfoList.size();
	}
}
