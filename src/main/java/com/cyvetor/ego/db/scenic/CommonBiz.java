/*
 * Static helpers that run SQL through a DatabaseOpeation: executing one statement, executing
 * several inside a single transaction, counting a query's rows, and reading a query into a list of
 * column-keyed maps. Each helper gets a database handle, does its work, and closes cursor and
 * handle in finally before returning or rethrowing, so callers never hold an open connection.
 * Exceptions are rethrown unchanged.
 */
package com.cyvetor.ego.db.scenic;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvetor.ego.db.DatabaseOpeation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommonBiz {
	public static void execuSql(DatabaseOpeation dbOperation, String strSql)throws Exception
	{
		SQLiteDatabase databae = null;
		try {
			databae = dbOperation.getReadableDatabase();
			databae.execSQL(strSql);
		} catch (Exception e) {
            throw e;
		}finally
		{
			if(databae != null)
				databae.close();
		}
	}
	
	/**
	 * setTransactionSuccessful is reached only when every statement succeeds, so endTransaction
	 * applies all or none; with three statements where the second fails, the first is rolled back
	 * and the third never runs.
	 */
	public static void batchExecuSql(DatabaseOpeation dbOperation, String[] strSqls)throws Exception
	{
		SQLiteDatabase databae = null;
		try {
			databae = dbOperation.getReadableDatabase();
			databae.beginTransaction();
			for (String strSql : strSqls) {
				databae.execSQL(strSql);
			}
			databae.setTransactionSuccessful();
		} catch (Exception e) {
            throw e;
		}finally
		{
			if(databae != null){
				databae.endTransaction();
				databae.close();
			}				
		}
	}
	
	/**
	 * Returns the number of rows the query yields, e.g. 5 for five matches and 0 for none.
	 */
	public static int getCount(DatabaseOpeation dbOperation, String sql, String[] strParam)throws Exception
	{
		SQLiteDatabase dataBase = null;
		Cursor cursor = null;
		int iCount = 0;
		try {
			dataBase = dbOperation.getReadableDatabase();
			cursor = dataBase.rawQuery(sql, strParam);
			iCount = cursor.getCount();
		} catch (Exception e) {
            throw e;
		}finally
		{
			if(null != cursor)
				cursor.close();
			if(null != dataBase)
				dataBase.close();
		}
		return iCount;
	}
		
	public static List<HashMap> getDataList(DatabaseOpeation dbOperation, String sql, List<String> paras)throws Exception
	{
		SQLiteDatabase dataBase = null;
		Cursor cursor = null;
        try{
        	dataBase = dbOperation.getReadableDatabase();
        	// Non-null parameters are copied into an array for binding and the caller's list is
        	// then cleared; null means no bind arguments.
        	if (null != paras) {
        		String []params = new String[paras.size()];
        		for (int i = 0; i < paras.size(); i++) {
					params[i] = paras.get(i);
				}
        		System.out.println(sql);
        		cursor = dataBase.rawQuery(sql, params);
        		paras.clear();
        	}
        	else
        		cursor = dataBase.rawQuery(sql, null);
        	// The rows are copied into maps before finally closes the cursor, so the returned list
        	// stays usable afterwards.
        	return getFullList(cursor);
        }
        catch(Exception e)
        {        	
            throw e;
        }
        finally
        {
        	if(null != cursor)
        		cursor.close();
        	if(null != dataBase)
        		dataBase.close();
        }
	}
	
	 /**
	  * Builds one HashMap per row keyed by the cursor's column names, with values read as strings;
	  * an empty result gives an empty list.
	  */
	 private static List<HashMap> getFullList(Cursor cursor)
	    {
		 	List<HashMap> list = new ArrayList<HashMap>();
	        String columns[] = cursor.getColumnNames();
	        while(cursor.moveToNext())
	        {
	            HashMap rowhash = new HashMap();
	            String names[];
	            int count = (names = columns).length;
	            for(int i = 0; i < count; i++)
	            {
	                String column = names[i];
	                rowhash.put(column, cursor.getString(cursor.getColumnIndex(column)));
	            }

	            list.add(rowhash);
	        }
	        return list;
	    }
}
