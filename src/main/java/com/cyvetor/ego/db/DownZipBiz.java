/*
 * Stores a downloaded file name and a flag for each scenic id in the scenic_down_zip table. insert
 * adds a row, or for an id already present passes to updateFlag, which changes only the flag;
 * queryFlag returns both stored values as a two-element array. Each call opens the database
 * through DatabaseOpeation and closes it in a finally block, and exceptions are caught without
 * being reported.
 */
package com.cyvetor.ego.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DownZipBiz {
	DatabaseOpeation db = null;

	public DownZipBiz(Context cx) {
		db = new DatabaseOpeation(cx);
	}

	public void insert(String scenicId, String fileName, String flag) {
		SQLiteDatabase dataBase = null;
		String selectSql = "select 1 from scenic_down_zip where scenic_id=?";
		Cursor cursor = null;
		try {
			dataBase = db.getWritableDatabase();
			cursor = dataBase.rawQuery(selectSql,
					new String[] { String.valueOf(scenicId) });
			// An existing row keeps its stored file name: only the flag is changed, and the return
			// skips the insert while the finally block still runs.
			while(cursor.moveToNext()){
				updateFlag(scenicId, flag);
				return;
			}
			String insertSql = "insert into scenic_down_zip(scenic_id, down_file_name,flag ) values (?,?,?)";
			Object objParam[] = { scenicId, fileName, flag };
			dataBase.execSQL(insertSql, objParam);
		} catch (Exception e) {
		
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (dataBase != null) {
				dataBase.close();
			}
		}

	}

	/**
	 * 更新对应景点Flag
	 * @param scenicId
	 * @param flag
	 */
	public void updateFlag(String scenicId, String flag) {
		String updateSql = "update scenic_down_zip set flag=? where scenic_id=?";
		SQLiteDatabase dataBase = null;
		try {
			dataBase = db.getWritableDatabase();
			// Parameter order matches the placeholders: flag first, then scenic_id in the where
			// clause.
			Object objParam[] = { flag, scenicId };
			dataBase.execSQL(updateSql, objParam);
		} catch (Exception e) {
		
		} finally {
			if (dataBase != null) {
				dataBase.close();
			}
		}
	}

	/**
	 * 查询景点对应的Flag
	 * @param scenicId
	 * @return
	 */
	public String[] queryFlag(String scenicId) {
		String fileFlag="0";
		String downPath="";
		// Index 0 holds the flag and index 1 the file name; if no row matches, both stay null
		// rather than the "0" and "" defaults.
		String flagFileName[] =new String[2];
		String querySql = "select flag,down_file_name from scenic_down_zip where  scenic_id=?";
		SQLiteDatabase dataBase = null;
		Cursor cursor = null;
		try {
			dataBase = db.getReadableDatabase();
			cursor = dataBase.rawQuery(querySql,
					new String[] { String.valueOf(scenicId) });
			// If several rows share the scenic id, the values of the last row read are returned.
			while (cursor.moveToNext()) {
				fileFlag = cursor.getString(cursor.getColumnIndex("flag"));
				downPath = cursor.getString(cursor.getColumnIndex("down_file_name"));
				flagFileName[0] = fileFlag;
				flagFileName[1] = downPath;
			}

		} catch (Exception e) {
			} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (dataBase != null) {
				dataBase.close();
			}
		}
		return flagFileName;
	}
	
}
