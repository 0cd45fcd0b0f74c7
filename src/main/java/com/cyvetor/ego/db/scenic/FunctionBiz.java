/*
 * Stores function entries parsed from an XML string in a local SQLite table and reads them back.
 * getFunctionData turns each activity element into a FunctionData, and insertFunctionData replaces
 * the whole function table with such a list in one transaction, adding an image path built from
 * each id. The other methods query that table: whether it has rows, how many it has, the largest
 * update_date, and all rows ordered by indexes. Each method takes its own handle from the shared
 * DatabaseOpeation helper and closes it again before it returns.
 */
package com.cyvetor.ego.db.scenic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;

import com.cyvetor.ego.db.DatabaseOpeation;
import com.cyvetor.ego.model.FunctionData;
import com.cyvetor.ego.model.GlobalStatic;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class FunctionBiz {

	/*数据库辅助类*/
	private DatabaseOpeation db;
	private Context context;
	
	public FunctionBiz(Context context){
		this.context = context;
		this.db = new DatabaseOpeation(context);
	}
	
	/**
	 * insert function
	 * @param listFunctionData
	 */
	public void insertFunctionData(List<FunctionData> listFunctionData) {
		// Any exception is printed and swallowed, so the caller cannot tell whether the table was
		// replaced.
		SQLiteDatabase dataBase = null;
		try {
			// get connection
			dataBase = db.getReadableDatabase();
            // 开启事务
			dataBase.beginTransaction();
			// Clearing and refilling share one transaction: if an insert throws, the finally block
			// ends the transaction without it being marked successful, so the delete is rolled
			// back and the old rows stay. An empty list leaves the table empty.
			String sqlDel = "delete from function where 1=1";
			//delete function
            dataBase.execSQL(sqlDel);
            // INSERT function
			for (FunctionData fData : listFunctionData) {
				// The image path is built here, not read from the XML: an id of 7 gives
				// FUNCTION_IMG_PATH followed by 7.jpg.
				Object[] param = {
						fData.getFunctionId(), 
						fData.getFunctionUpdateType(),
						fData.getFunctionImgUrl(),
						fData.getIndexes(),
						fData.getUpdateDate(), 
						GlobalStatic.FUNCTION_IMG_PATH + fData.getFunctionId() + ".jpg"};
				String sql = "insert into function(function_id, update_type, function_img_url, indexes, update_date, function_img_path) values (?, ?, ?, ?, ?,?)";
				dataBase.execSQL(sql, param);
			}
			dataBase.setTransactionSuccessful();
			dataBase.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		}  finally {
			if (dataBase != null) {
				// Still true only when an exception skipped the endTransaction call in the try
				// block.
				if (dataBase.inTransaction()) {
					dataBase.endTransaction();
				}
				// DataBase Close
				dataBase.close();
			}
		}
	}	
	
	/**
	 * get function
	 * @param xml
	 * @return List<FunctionData>
	 * @throws Exception
	 */
	public List<FunctionData> getFunctionData(String xml) throws Exception {
		// data is non-null only between an activity start tag and its end tag, so child tags
		// outside an activity are ignored.
		FunctionData data = null;
		List<FunctionData> listFun = null;
		XmlPullParser pullParser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		pullParser.setInput(new StringReader(xml));
		int event = pullParser.getEventType(); // 产生第一个事件
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				// The list is created on the first event, so XML with no activity elements yields
				// an empty list rather than null.
				listFun = new ArrayList<FunctionData>();
				break;
			case XmlPullParser.START_TAG:
				if ("activity".equals(pullParser.getName())) {
					data = new FunctionData();
				}
				if (data != null) {
					if ("activity_id".equals(pullParser.getName())) {
						// nextText returns the element's text and leaves the parser on that
						// element's end tag, so the next() at the bottom of the loop moves past
						// that child.
						data.setFunctionId(pullParser.nextText());
					}
					if ("update_type".equals(pullParser.getName())) {
						data.setFunctionUpdateType(pullParser.nextText());
					}
					if ("activity_img_url".equals(pullParser.getName())) {
						data.setFunctionImgUrl(pullParser.nextText());
					}
					if ("indexes".equals(pullParser.getName())) {
						data.setIndexes((pullParser.nextText()));
					}
					if ("update_date".equals(pullParser.getName())) {
						data.setUpdateDate(pullParser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if ("activity".equals(pullParser.getName())) {
					// The entry is added at the end tag, so an activity that lacks some child tags
					// is still kept, without the matching setters having been called.
					listFun.add(data);
					data = null;
				}
				break;
			}
			event = pullParser.next();
		}
		return listFun;
	}
	/**
	 * 判断表是否有数据
	 * @return true:有数据	false:没数据
	 */
	public boolean checkFunction() {
		// Any error is swallowed and reported as false, the same result as an empty table.
		boolean bFlg = false;
		SQLiteDatabase dataBase = null;
		Cursor cursor = null;
		try {
			// get connection
			dataBase = db.getWritableDatabase();
			String sql = "select * from function";
			cursor = dataBase.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				bFlg = true;
			}else{
				bFlg = false;
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}				
			if (dataBase != null) {
				// DataBase Close
				dataBase.close();
			}
		}
		return bFlg;
	}
	/**
	 * get MaxUpdataTime
	 */
	public String getMaxUpdataTime() {
		String updataTime = null;
		SQLiteDatabase dataBase = null;
		Cursor cursor = null;
		try {
			// get connection
			dataBase = db.getWritableDatabase();
			// An aggregate query always gives one row, so moveToPosition(0) succeeds; on an empty
			// table that value is NULL and getString returns null.
			String sql = "select max(update_date) from function where 1=1";
			cursor = dataBase.rawQuery(sql, null);
			cursor.moveToPosition(0);
			updataTime = cursor.getString(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}				
			if (dataBase != null) {
				// DataBase Close
				dataBase.close();
			}
		}
		return updataTime;
	}
	/**
	 * 取主页面public info
	 * @return
	 */
	public HashMap<Integer, FunctionData> getFunctionDataFromDataBase(){
		HashMap<Integer, FunctionData> listFunction = null;
		SQLiteDatabase dataBase = null;
		Cursor cursor = null;
		try {
			// Columns are read by position from select *, so indices 0, 1, 2 and 5 depend on the
			// table's declared column order; indexes and update_date are not copied into the
			// result.
			String sql = "select * from function  ORDER BY indexes"; //query sql
			dataBase = db.getWritableDatabase();
			cursor = dataBase.rawQuery(sql, null);
			int iLoop = cursor.getCount();
			listFunction = new HashMap<Integer, FunctionData>();
			for(int i=0 ; i < iLoop ; i++){
				cursor.moveToPosition(i);
				FunctionData functionData = new FunctionData();
				functionData.setFunctionId(cursor.getString(0));
				functionData.setFunctionUpdateType(cursor.getString(1));
				functionData.setFunctionImgUrl(cursor.getString(2));
				functionData.setFunctionImgPath(cursor.getString(5));
				// Keys are row positions after sorting, so key 0 holds the row with the lowest
				// indexes value. A failure before the map is built returns null.
				listFunction.put(i, functionData);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}				
			if (dataBase != null) {
				// DataBase Close
				dataBase.close();
			}
		}
		return listFunction;
	}
	/**
	 * 取表数据条数
	 */
	public int getFunctionCount() {
		// Unlike the other methods there is no try block here, so database errors reach the
		// caller.
		SQLiteDatabase dataBase = db.getWritableDatabase();
		String sql = "select * from function";
		Cursor cursor = dataBase.rawQuery(sql, null);
		int count = cursor.getCount();
		cursor.close();
		dataBase.close();
		return count;
	}
}
