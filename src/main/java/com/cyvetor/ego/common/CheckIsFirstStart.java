/*
 * Stores and reads a first-start flag as an int under the key isFirstStart, in a preferences file
 * with the same name opened in mode 0 (MODE_PRIVATE).
 */
package com.cyvetor.ego.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * ClassName: CheckIsFirstStart 
 * @Description: 判断是否第一次启动
 *
 */
public class CheckIsFirstStart {
	public static int getIsFirstStart(Context context){
		SharedPreferences spuserID = context.getSharedPreferences("isFirstStart", 0);
		// Returns 1 when nothing has been saved yet.
		int isFirstStart = spuserID.getInt("isFirstStart", 1);
		return isFirstStart;
	}

	// 存入是否第一次启动的标识

	public static void saveIsFirstStart(Context context,int isFirstStart) {
		SharedPreferences spuserID = context.getSharedPreferences(
				"isFirstStart", 0);
		// commit writes synchronously; its boolean result is ignored here.
		spuserID.edit().putInt("isFirstStart", isFirstStart).commit();
	}
}
