/*
 * Small static helpers: rotating progress hints taken from GlobalStatic, the asset manager, the
 * phone's own number and today's weekday name.
 */
package com.cyvetor.ego.common;

import android.content.Context;
import android.content.res.AssetManager;

import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.util.PhoneInfoUtil;

import java.util.Calendar;

public class Util {

	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三",
			"星期四", "星期五", "星期六" };

	/**
	 * 进度框提示语：依次轮流返回 GlobalStatic.alertInfo 中的一条
	 */
	public static synchronized String getAlertInfo() {
		String info = GlobalStatic.alertInfo[GlobalStatic.alertInfoIndex];
		// The index wraps to 0 after the last entry: with 3 hints, index 2 returns the third hint
		// and resets to 0. The method is synchronized, so concurrent callers here each advance the
		// index once.
		GlobalStatic.alertInfoIndex = (GlobalStatic.alertInfoIndex + 1)
				% GlobalStatic.alertInfo.length;
		return info;
	}

	public static AssetManager getAssetsManger(Context context) {
		return context.getAssets();
	}

	/**
	 * 本机号码，取不到时返回 ""
	 */
	public static String getContactNumber(Context context) {
		String number = PhoneInfoUtil.getPhoneNumber(context);
		return number == null ? "" : number;
	}

	/**
	 * 今天是星期几，如 "星期三"
	 */
	public static String getWeekDay() {
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the array
		// from Sunday.
		return WEEK_DAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
	}
}
