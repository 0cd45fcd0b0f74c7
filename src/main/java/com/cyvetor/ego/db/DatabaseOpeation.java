/*
 * Opens the app's SQLite file through SDCardSQLiteOpenHelper at schema version 2 and builds its
 * tables from an SQL script stored in the assets.
 */
package com.cyvetor.ego.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvetor.ego.common.FileUtil;
import com.cyvetor.ego.common.Util;

import java.io.IOException;

public class DatabaseOpeation extends SDCardSQLiteOpenHelper {
	private Context context;

	public DatabaseOpeation(Context context) {
		super(context, "thirteen.db", null, 2);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			String sqlTab = FileUtil
					.readFilebyFilePath(Util.getAssetsManger(context).open(
							"egosdcard.sql"));
			// An empty script creates nothing; otherwise each ';'-separated statement runs in
			// order, so no statement may itself contain ';'.
			if (!"".equals(sqlTab)) {
				String arrayTabs[] = sqlTab.split(";");
				for (String sql : arrayTabs) {
					db.execSQL(sql);
				}
			}

		} catch (IOException e) {
			// A missing or unreadable asset is only logged, and the database is left without
			// tables.
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops the listed tables and then calls onCreate to rebuild the schema from the script,
		// so the rows in those tables are lost.
		String sql = "drop table if exists [city];"
				+ "drop table if exists [explain];"
				+ "drop table if exists [explain];"
				+ "drop table if exists [province];"
				+ "drop table if exists [scenic];"
				+ "drop table if exists [recommendscenics];";
		String arrayTabs[] = sql.split(";");
		for (String sqlTab : arrayTabs) {
			db.execSQL(sqlTab);
		}
		onCreate(db);

	}

}
