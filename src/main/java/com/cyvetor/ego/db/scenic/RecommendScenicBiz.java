/*
 * Stores recommended scenic spots in two local tables, recommendscenics and indexrecommendscenics,
 * which are queried with the same columns. Each table has a bulk method that clears it and inserts
 * a whole list inside one transaction, and a read method that returns every row as
 * RecommendScenicData. recommendscenics also has a single-row insert and a method that clears it.
 * Every method takes its own database handle from the DatabaseOpeation helper and closes it in a
 * finally block. Errors are printed rather than thrown, so callers see missing data, never an
 * exception.
 */
package com.cyvetor.ego.db.scenic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvetor.ego.db.DatabaseOpeation;
import com.cyvetor.ego.model.RecommendScenicData;

import java.util.ArrayList;
import java.util.List;

public class RecommendScenicBiz {
	
	/*数据库辅助类*/
	DatabaseOpeation db=null;
	
	/**
	 * The helper is created once per instance, and each method takes a fresh connection from it.
	 */
	public RecommendScenicBiz(Context context){
		db=new DatabaseOpeation(context);
	}
	
	/**
	 * 推荐数据添加
	 * @param recommendScenicData
	 */
	public void insert(RecommendScenicData recommendScenicData) {
		// Appends one row without clearing the table and without audio_type, so that column gets
		// the table's default. On error the row is simply not added.
		SQLiteDatabase sdb = null;
		try {
			sdb = db.getWritableDatabase();
			String sql = "insert into recommendscenics"
					+ "(scenery_id, ticket_scenery_id, scenery_name, original_price, ego_price, scenery_img) values (?, ?, ?, ?, ?, ?)";
            Object[] param = {
            		recommendScenicData.getScenery_id(), recommendScenicData.getTicket_scenery_id(),
            		recommendScenicData.getScenery_name(),recommendScenicData.getOriginal_price(),
            		recommendScenicData.getEgo_price(),recommendScenicData.getScenery_img()};
            sdb.execSQL(sql, param);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sdb != null) {
				sdb.close();
			}
		}
	}
	
	/**
	 * 首页推荐数据添加(清空全部数据后再插入)
	 * @param recommendScenicDataList
	 */
	public void insertIndexRecommendData(List<RecommendScenicData> recommendScenicDataList) {
		SQLiteDatabase sdb = null;
		try {
			sdb = db.getWritableDatabase();
			// The delete and all inserts run in one transaction; if any insert throws, the finally
			// block ends the transaction unmarked, which rolls back the delete so the previous
			// rows survive. An empty list just empties the table.
			sdb.beginTransaction();
			String sqlDel = "delete from indexrecommendscenics where 1=1";
            sdb.execSQL(sqlDel);
            //循环插入数据
			for (RecommendScenicData recommendScenicData : recommendScenicDataList) {
				String sql = "insert into indexrecommendscenics"
						+ "(scenery_id, ticket_scenery_id, scenery_name, original_price, ego_price, scenery_img, audio_type) values (?, ?, ?, ?, ?, ?, ?)";
	            Object[] param = {
	            		recommendScenicData.getScenery_id(), recommendScenicData.getTicket_scenery_id(),
	            		recommendScenicData.getScenery_name(),recommendScenicData.getOriginal_price(),
	            		recommendScenicData.getEgo_price(),recommendScenicData.getScenery_img(),
	            		recommendScenicData.getAudio_type()};
	            sdb.execSQL(sql, param);
			}
	        //事务提交
			sdb.setTransactionSuccessful();
			//事务结束
			sdb.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sdb != null) {
				// Still true only when an exception skipped the endTransaction call in the try
				// block.
				if (sdb.inTransaction()) {
					sdb.endTransaction();
				}
				sdb.close();
			}
		}
	}
	
	/**
	 * 首页推荐表取数据
	 */
	public List<RecommendScenicData> getIndexRecommendScenicDatas() {
		SQLiteDatabase sdb = null;
		Cursor cursor = null;
		// Stays null if opening the database or running the query fails; an empty table gives an
		// empty list.
		List<RecommendScenicData> indexRecommendScenicDatas = null;
		try {
			sdb = db.getWritableDatabase();
			String sql = "select recomscenic_id, scenery_id, ticket_scenery_id, scenery_name, original_price, ego_price, scenery_img, audio_type from indexrecommendscenics";
            cursor = sdb.rawQuery(sql, null);
            indexRecommendScenicDatas = new ArrayList<RecommendScenicData>();
            // moveToNext starts from before the first row, so the loop visits each row once.
            while(cursor.moveToNext()) {
            	RecommendScenicData indexRecommendScenicData = new RecommendScenicData();
            	// Columns are looked up by name, so this code does not depend on the order of the
            	// select list. recomscenic_id, which none of the inserts here supply, is read as
            	// an int.
            	indexRecommendScenicData.setRecomscenic_id(cursor.getInt(cursor.getColumnIndex("recomscenic_id")));
            	indexRecommendScenicData.setScenery_id(cursor.getString(cursor.getColumnIndex("scenery_id")));
            	indexRecommendScenicData.setTicket_scenery_id(cursor.getString(cursor.getColumnIndex("ticket_scenery_id")));
            	indexRecommendScenicData.setScenery_name(cursor.getString(cursor.getColumnIndex("scenery_name")));
            	indexRecommendScenicData.setOriginal_price(cursor.getString(cursor.getColumnIndex("original_price")));
            	indexRecommendScenicData.setEgo_price(cursor.getString(cursor.getColumnIndex("ego_price")));
            	indexRecommendScenicData.setScenery_img(cursor.getString(cursor.getColumnIndex("scenery_img")));
            	indexRecommendScenicData.setAudio_type(cursor.getString(cursor.getColumnIndex("audio_type")));
            	indexRecommendScenicDatas.add(indexRecommendScenicData);
            }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sdb != null) {
            	sdb.close();
            }
		}
		return indexRecommendScenicDatas;
	}
	
	/**
	 * 推荐数据添加(清空全部数据后再插入)
	 * @param recommendScenicDataList
	 */
	public void insertRecommendData(List<RecommendScenicData> recommendScenicDataList) {
		SQLiteDatabase sdb = null;
		try {
			sdb = db.getWritableDatabase();
			// Same replace-all pattern as insertIndexRecommendData, but on recommendscenics, the
			// table that insert and deleteDatas also write.
			sdb.beginTransaction();
			String sqlDel = "delete from recommendscenics where 1=1";
            sdb.execSQL(sqlDel);
            //循环插入数据
			for (RecommendScenicData recommendScenicData : recommendScenicDataList) {
				String sql = "insert into recommendscenics"
						+ "(scenery_id, ticket_scenery_id, scenery_name, original_price, ego_price, scenery_img, audio_type) values (?, ?, ?, ?, ?, ?, ?)";
	            Object[] param = {
	            		recommendScenicData.getScenery_id(), recommendScenicData.getTicket_scenery_id(),
	            		recommendScenicData.getScenery_name(),recommendScenicData.getOriginal_price(),
	            		recommendScenicData.getEgo_price(),recommendScenicData.getScenery_img(),
	            		recommendScenicData.getAudio_type()};
	            sdb.execSQL(sql, param);
			}
	        //事务提交
			sdb.setTransactionSuccessful();
			//事务结束
			sdb.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sdb != null) {
				// Ends the transaction that an exception left open, rolling back the delete.
				if (sdb.inTransaction()) {
					sdb.endTransaction();
				}
				sdb.close();
			}
		}
	}
	
	/**
	 * 推荐表取数据
	 */
	public List<RecommendScenicData> getRecommendScenicDatas() {
		SQLiteDatabase sdb = null;
		Cursor cursor = null;
		// Null when the database cannot be opened or queried, and an empty list when
		// recommendscenics has no rows.
		List<RecommendScenicData> recommendScenicDatas = null;
		try {
			sdb = db.getWritableDatabase();
			String sql = "select recomscenic_id, scenery_id, ticket_scenery_id, scenery_name, original_price, ego_price, scenery_img, audio_type from recommendscenics";
            cursor = sdb.rawQuery(sql, null);
            recommendScenicDatas = new ArrayList<RecommendScenicData>();
            while(cursor.moveToNext()) {
            	RecommendScenicData recommendScenicData = new RecommendScenicData();
            	// Fields are read by name in the same way as in getIndexRecommendScenicDatas,
            	// field for field.
            	recommendScenicData.setRecomscenic_id(cursor.getInt(cursor.getColumnIndex("recomscenic_id")));
            	recommendScenicData.setScenery_id(cursor.getString(cursor.getColumnIndex("scenery_id")));
            	recommendScenicData.setTicket_scenery_id(cursor.getString(cursor.getColumnIndex("ticket_scenery_id")));
            	recommendScenicData.setScenery_name(cursor.getString(cursor.getColumnIndex("scenery_name")));
            	recommendScenicData.setOriginal_price(cursor.getString(cursor.getColumnIndex("original_price")));
            	recommendScenicData.setEgo_price(cursor.getString(cursor.getColumnIndex("ego_price")));
            	recommendScenicData.setScenery_img(cursor.getString(cursor.getColumnIndex("scenery_img")));
            	recommendScenicData.setAudio_type(cursor.getString(cursor.getColumnIndex("audio_type")));
            	recommendScenicDatas.add(recommendScenicData);
            }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sdb != null) {
            	sdb.close();
            }
		}
		return recommendScenicDatas;
	}
	
	/**
	 * 删除表数据
	 */
	public void deleteDatas() {
		SQLiteDatabase sdb = null;
		try {
			// Clears only recommendscenics, outside any transaction; indexrecommendscenics is left
			// untouched.
			sdb = db.getWritableDatabase();
			String sql = "delete from recommendscenics";
            sdb.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sdb != null) {
				sdb.close();
			}
		}
	}
}
