/*
 * Reads and writes rows of the explain and daolantu tables in the app's SQLite database. Each
 * public method opens a writable connection from the shared DatabaseOpeation helper and closes it
 * in a finally block. Five link columns (explain_img, resource_path, mp3_url, down_url,
 * map_download_url) are compressed with GZipUtil.gZip when inserted, and the two private cursor
 * mappers pass them through unGZip when read; scenic_content is stored as given. Query methods
 * hand their cursor to getOneExplainData(Cursor) or getList(Cursor), which build ExplainData
 * objects and close the cursor themselves. Exceptions are caught inside each try block, so a
 * failed query returns the variable's starting value: null, or an empty list for getDaoLanTu.
 */
package com.cyvetor.ego.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvetor.ego.model.DaoLanTuData;
import com.cyvetor.ego.model.ExplainData;
import com.cyvetor.ego.util.GZipUtil;

import java.util.ArrayList;
import java.util.List;

public class ExplainBiz {
	/**
	 * Helper that every method asks for a writable database. No connection is kept between calls,
	 * because each method closes the one it obtained.
	 */
	private DatabaseOpeation database;

	public ExplainBiz(Context context) {
		this.database = new DatabaseOpeation(context);
	}

	/**
	 * Overwrites only scenic_content of the rows whose explain_id matches. If no row matches,
	 * nothing changes and no error is raised. The value is written uncompressed, which matches the
	 * mappers reading scenic_content without unGZip.
	 */
	public void Update(ExplainData data) {
		SQLiteDatabase db = this.database.getWritableDatabase();
		try {
			String sql = "update  explain   set  scenic_content=?  where  explain_id=?";
			Object[] objParams = new Object[2];
			GZipUtil gu = new GZipUtil();
			objParams[0] = data.getScenicContent();
			objParams[1] = data.getExplainId();
			db.execSQL(sql, objParams);
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 通过解说ID查询一个解说词
	 * @param explainId 解说ID
	 * @return
	 */
	public ExplainData getOneExplainData(String explainId) {
		// Looks up one explain row by id and maps its first row through the private cursor
		// overload. When no row matches, the result is a new ExplainData with nothing set, not
		// null. Null comes back only if an exception is thrown before the mapping finishes.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ExplainData explainList = null;
		try {
			String sql = "select * from explain  where explain_id=?";
			db = this.database.getWritableDatabase();
			cursor = db.rawQuery(sql, new String[] { explainId });
			explainList = getOneExplainData(cursor);
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return explainList;
	}

	/**
	 * 查询一个解说词
	 * @param key 为解说ID
	 * @return
	 */
	public ExplainData getOneExplainData(ExplainData key) {
		// Same lookup as the String overload, but the id is taken from key. A null key throws
		// inside the try, so the method returns null.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ExplainData explainList = null;
		String sql = "select * from explain  where explain_id=?";
		try {
			db = this.database.getWritableDatabase();
			cursor = db.rawQuery(sql,
					new String[] { key.getExplainId() });
			explainList = getOneExplainData(cursor);
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return explainList;
	}

	/**
	 * 查询一个景点的导览图
	 * @param sceneryid 景点ID
	 * @return
	 */
	public List<DaoLanTuData> getDaoLanTu(String sceneryid) {
		// Builds one DaoLanTuData per daolantu row of the given scenery, reading every column as a
		// string, including x_height and y_coordinate. The list is never null. If a read fails
		// partway, the rows already added are kept.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String sql = "select * from daolantu  where scenery_id=?";
		List<DaoLanTuData> list = new ArrayList<DaoLanTuData>();
		try {
			db = this.database.getWritableDatabase();
			cursor = db
					.rawQuery(sql, new String[] { sceneryid });
			while (cursor.moveToNext()) {
				DaoLanTuData item = new DaoLanTuData();
				item.setMapId(cursor.getString(cursor.getColumnIndex("map_id")));
				item.setMapName(cursor.getString(cursor
						.getColumnIndex("map_name")));
				item.setMapType(cursor.getString(cursor
						.getColumnIndex("map_type")));
				item.setPicurl(cursor.getString(cursor.getColumnIndex("pic_url")));
				item.setSceneryId(cursor.getString(cursor
						.getColumnIndex("scenery_id")));
				item.setSceneryName(cursor.getString(cursor
						.getColumnIndex("scenery_name")));
				item.setxHeight(cursor.getString(cursor.getColumnIndex("x_height")));
				item.setyCoordinate(cursor.getString(cursor
						.getColumnIndex("y_coordinate")));
				item.setExplainId(cursor.getString(cursor
						.getColumnIndex("explain_id")));
				list.add(item);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return list;
	}

	/**
	 * 保存或更新景点导览图信息
	 * @param list 导览图信息
	 */
	public void inserDaoLanTu(List<DaoLanTuData> list) {
		// Upserts the map rows keyed on map_id. A map that already has a row gets only its pic_url
		// refreshed and keeps its other columns; a new map gets a full 9-column insert. For
		// example, if the list holds A (already stored) and B (new), A is updated and B is
		// inserted.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.database.getWritableDatabase();
			String sql = "insert into daolantu(map_id, map_name,scenery_id, scenery_name, map_type,  pic_url , x_height, y_coordinate,explain_id) values(?,?,?,?,?,?,?,?,?)";
			for (DaoLanTuData item : list) {
				String selectsql = "select  *  from  daolantu     where  map_id=?";
				cursor = db.rawQuery(selectsql,
						new String[] { String.valueOf(item.getMapId()) });
				List<String> li = new ArrayList<String>();
				if (cursor.moveToFirst()) {
					li.add(cursor.getString(cursor.getColumnIndex("map_id")));

				}
				// li holds at most one id, because only the first matching row is read. So size 1
				// means some row with this map_id exists, however many there are.
				if (li.size() == 1) {
					String updateSql = "update  daolantu  set  pic_url=? where  map_id=?";
					Object[] objParams = new Object[2];
					objParams[0] = item.getPicurl();
					objParams[1] = item.getMapId();
					db.execSQL(updateSql, objParams);
				} else {
					// The array order must follow the insert column list: map_id, map_name,
					// scenery_id, scenery_name, map_type, pic_url, x_height, y_coordinate,
					// explain_id. There is no transaction, so an exception on one item ends the
					// loop and leaves earlier items written.
					Object[] objParams = new Object[9];
					objParams[0] = item.getMapId();
					objParams[1] = item.getMapName();
					objParams[2] = item.getSceneryId();
					objParams[3] = item.getSceneryName();
					objParams[4] = item.getMapType();
					objParams[5] = item.getPicurl();
					objParams[6] = item.getxHeight();
					objParams[7] = item.getyCoordinate();
					objParams[8] = item.getExplainId();
					db.execSQL(sql, objParams);
				}

			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

	}

	/**
	 * Inserts a new explain row, or refreshes an existing one, decided by whether any row has this
	 * explain_id.
	 */
	public void insertOrUpdate(ExplainData key) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.database.getWritableDatabase();
			String sql = "select explain_id from explain where explain_id=?";
			cursor = db.rawQuery(sql,
					new String[] { key.getExplainId() });
			List<String> explainIdList = new ArrayList<String>(1);
			while (cursor.moveToNext()) {
				explainIdList.add(cursor.getString(cursor
						.getColumnIndex("explain_id")));
			}
			// Closed here, before any write, so the read cursor is released before execSQL runs on
			// the same connection.
			cursor.close();
			if (explainIdList.size() == 0) {
				GZipUtil gu = new GZipUtil();
				// The 14 parameters follow the column list order. Five link fields are gZipped so
				// that the mappers' unGZip can restore them.
				String sqlInsert = "insert into explain(scenic_id, explain_id,explain_name, lat, longs,  idx , explain_img, resource_path, scenic_content, flag,mp3_url,explain_preferential,down_url,map_download_url) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				Object[] objParams = new Object[14];
				objParams[0] = key.getScenicId();
				objParams[1] = key.getExplainId();
				objParams[2] = key.getExplainName();
				objParams[3] = key.getLat();
				objParams[4] = key.getLongs();
				objParams[5] = key.getIdx();
				objParams[6] = gu.gZip(key.getExplainImg());
				objParams[7] = gu.gZip(key.getResourcePath());
				objParams[8] = key.getScenicContent();
				objParams[9] = key.getFlag();
				objParams[10] = gu.gZip(key.getMp3Url());
				objParams[11] = key.getExplain_preferential();
				objParams[12] = gu.gZip(key.getDownurl());
				objParams[13] = gu.gZip(key.getMapDownloadUrl());
				db.execSQL(sqlInsert, objParams);
			} else {
				GZipUtil gu = new GZipUtil();
				// The update path rewrites only scenic_content, explain_img and mp3_url, as three
				// separate statements. Every other column keeps its stored value. The image and
				// audio links are compressed to match how they are read back.
				String updateSql = "update explain set   scenic_content=?   where explain_id=?";
				String updateSqlb = "update explain set    explain_img=?   where explain_id=?";
				String updateSqlc = "update explain set     mp3_url=?   where explain_id=?";
				db.execSQL(updateSql,
						new Object[] { key.getScenicContent(), key.getExplainId() });
				db.execSQL(updateSqlb,
						new Object[] { gu.gZip(key.getExplainImg()), key.getExplainId() });
				db.execSQL(updateSqlc,
						new Object[] { gu.gZip(key.getMp3Url()), key.getExplainId() });
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Maps every row with this id through getList and returns the first, or null when there are
	 * none. This differs from getOneExplainData, which returns an empty object instead.
	 */
	public ExplainData getExplainByExplainId(String explainId) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<ExplainData> explainList = null;
		try {
			String sql = "select * from explain  where explain_id=?";
			db = this.database.getWritableDatabase();
			cursor = db.rawQuery(sql, new String[] { explainId });
			explainList = getList(cursor);
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return explainList.size() > 0 ? explainList.get(0) : null;
	}

	/**
	 * 通过 景点ID索取景点地图的下载地址
	 **/
	public String getMapUrl(String scenicId) {
		// Takes the map_download_url of the first row for this scenic id whose flag is 1. getList
		// has already decompressed it. With no ORDER BY, which matching row comes first is left to
		// SQLite. Returns null when no row matches or the query fails.
		String mapUrl = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<ExplainData> explainList = null;
		try {
			String sql = "select * from explain  where scenic_id=? and flag=1";
			db = this.database.getWritableDatabase();
			cursor = db.rawQuery(sql, new String[] { scenicId });
			explainList = getList(cursor);
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		if(explainList != null && explainList.size() > 0){
			mapUrl = explainList.get(0).getMapDownloadUrl();
		}
		return mapUrl;
	}

	/**
	 * Returns all explain rows of one scenic spot as mapped by getList. The result is an empty
	 * list when none match, and null if the query throws before getList returns.
	 */
	public List<ExplainData> getExplainByScenicId(String scenicId) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<ExplainData> explainList = null;
		try {
			String sql = "select * from explain  where scenic_id=?";
			db = this.database.getWritableDatabase();
			cursor = db.rawQuery(sql, new String[] { scenicId });
			explainList = getList(cursor);
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return explainList;
	}

	/**
	 * Maps only the row that moveToFirst reaches and ignores any later rows. It closes the cursor
	 * before returning, so callers must not read from it afterwards.
	 */
	private ExplainData getOneExplainData(Cursor cursor) {
		ExplainData explain = new ExplainData();
		GZipUtil gu = new GZipUtil();
		if (cursor.moveToFirst()) {
			explain.setExplainId(cursor.getString(cursor
					.getColumnIndex("explain_id")));
			explain.setScenicId(cursor.getString(cursor
					.getColumnIndex("scenic_id")));
			explain.setExplainName(cursor.getString(cursor
					.getColumnIndex("explain_name")));
			explain.setIdx(cursor.getInt(cursor.getColumnIndex("idx")));
			explain.setLat(cursor.getString(cursor.getColumnIndex("lat")));
			explain.setLongs(cursor.getString(cursor.getColumnIndex("longs")));
			explain.setScenicContent(cursor.getString(cursor
					.getColumnIndex("scenic_content")));
			String resourcePath = gu.unGZip(cursor.getString(cursor
					.getColumnIndex("resource_path")));
			explain.setResourcePath(resourcePath);
			explain.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
			String mp3Url = gu.unGZip(cursor.getString(cursor
					.getColumnIndex("mp3_url")));
			explain.setMp3Url(mp3Url);
			String explainImg = gu.unGZip(cursor.getString(cursor
					.getColumnIndex("explain_img")));
			explain.setExplainImg(explainImg);
			explain.setExplain_preferential(cursor.getString(cursor
					.getColumnIndex("explain_preferential")));
			String downUrl = gu.unGZip(cursor.getString(cursor
					.getColumnIndex("down_url")));
			explain.setDownurl(downUrl);
			// This column is passed through unGZip here, as getList does.
			String mapDownloadUrl = gu.unGZip(cursor.getString(cursor
					.getColumnIndex("map_download_url")));
			explain.setMapDownloadUrl(mapDownloadUrl);
		}
		cursor.close();
		return explain;
	}

	/**
	 * moveToNext starts from the cursor's current position. Callers pass fresh cursors that sit
	 * before the first row, so every row is visited once.
	 */
	private List<ExplainData> getList(Cursor cursor) {
		List<ExplainData> explainList = new ArrayList<ExplainData>();
		GZipUtil gu = new GZipUtil();
		while (cursor.moveToNext()) {
			ExplainData explain = new ExplainData();

			explain.setExplainId(cursor.getString(cursor
					.getColumnIndex("explain_id")));
			explain.setScenicId(cursor.getString(cursor
					.getColumnIndex("scenic_id")));
			explain.setExplainName(cursor.getString(cursor
					.getColumnIndex("explain_name")));
			explain.setIdx(cursor.getInt(cursor.getColumnIndex("idx")));
			explain.setLat(cursor.getString(cursor.getColumnIndex("lat")));
			explain.setLongs(cursor.getString(cursor.getColumnIndex("longs")));
			explain.setScenicContent(cursor.getString(cursor
					.getColumnIndex("scenic_content")));
			String resourcePath = gu.unGZip(cursor.getString(cursor
					.getColumnIndex("resource_path")));
			explain.setResourcePath(resourcePath);
			explain.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
			String mp3Url = gu.unGZip(cursor.getString(cursor
					.getColumnIndex("mp3_url")));
			explain.setMp3Url(mp3Url);
			String explainImg = gu.unGZip(cursor.getString(cursor
					.getColumnIndex("explain_img")));
			explain.setExplainImg(explainImg);
			explain.setExplain_preferential(cursor.getString(cursor
					.getColumnIndex("explain_preferential")));
			String downUrl = gu.unGZip(cursor.getString(cursor
					.getColumnIndex("down_url")));
			explain.setDownurl(downUrl);
			String mapDownloadUrl = gu.unGZip(cursor.getString(cursor
					.getColumnIndex("map_download_url")));
			explain.setMapDownloadUrl(mapDownloadUrl);

			explainList.add(explain);
		}
		cursor.close();
		return explainList;
	}
	
	/**
	 * Copies one ExplainData into the named table, using the same 14 columns and the same gZip
	 * encoding as the insert in insertOrUpdate. The name is spliced into the statement text, so it
	 * must name an existing table that has these columns. Failures are printed, not rethrown.
	 */
	public void insertTempTable(String tempTableName,ExplainData explain){
		SQLiteDatabase db = null;
		try {
			String sqlInsert = "insert into "+tempTableName+" (scenic_id, explain_id,explain_name, lat, longs,  idx , explain_img, resource_path, scenic_content, flag,mp3_url,explain_preferential,down_url,map_download_url) "
					+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			db = database.getWritableDatabase();
			GZipUtil gu = new GZipUtil();
			Object[] objParams = new Object[14];
			objParams[0] = explain.getScenicId();
			objParams[1] = explain.getExplainId();
			objParams[2] = explain.getExplainName();
			objParams[3] = explain.getLat();
			objParams[4] = explain.getLongs();
			objParams[5] = explain.getIdx();
			objParams[6] = gu.gZip(explain.getExplainImg());
			objParams[7] = gu.gZip(explain.getResourcePath());
			objParams[8] = explain.getScenicContent();
			objParams[9] = explain.getFlag();
			objParams[10] = gu.gZip(explain.getMp3Url());
			objParams[11] = explain.getExplain_preferential();
			objParams[12] = gu.gZip(explain.getDownurl());
			objParams[13] = gu.gZip(explain.getMapDownloadUrl());
			db.execSQL(sqlInsert, objParams);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(db != null){
				db.close();
			}
		}
	}
	
}
