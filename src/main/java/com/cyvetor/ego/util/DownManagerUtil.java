/*
 * Static registries shared with Async and the download screen, all keyed by download name. downing
 * drains elist into running tasks and records each one in the database, Down.url, nameList and
 * listTask. Async.onPostExecute later removes the name from listTask, nameList and listView.
 */
package com.cyvetor.ego.util;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.cyvetor.ego.db.scenic.DownListBiz;
import com.cyvetor.ego.model.Down;
import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.model.ScenicData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载管理：正在下载的任务及其界面，按下载名称（景点名称）保存
 */
public class DownManagerUtil {
	/**
	 * Running downloads; the detail screen allows no new one while it holds six.
	 */
	public static Map<String, Async> listTask = new LinkedHashMap<String, Async>();
	/**
	 * Rows of the download screen, removed when their download ends.
	 */
	public static Map<String, View> listView = new HashMap<String, View>();
	/**
	 * Names of downloads in progress, in the order they were started; a name is added again if
	 * queued twice.
	 */
	public static List<String> nameList = new ArrayList<String>();
	/**
	 * Spots waiting to be downloaded; downing starts them all.
	 */
	public static List<ScenicData> elist = new ArrayList<ScenicData>();

	/**
	 * 为等待下载的每个景点写入未完成的下载记录，并开始下载
	 */
	public void downing(Context context) {
		DownListBiz dlb = new DownListBiz(context);
		// Spots are taken from the front, so they start in the order they were queued, and elist
		// is left empty.
		while (!elist.isEmpty()) {
			ScenicData scenicData = elist.remove(0);
			String expName = scenicData.getScenicName();
			String url = scenicData.getDownurl();
			nameList.add(expName);
			// The record is written as undone with size "0" before the task starts; Async marks it
			// done on success.
			dlb.insert(expName, DownListBiz.scenic_Type, scenicData.getCityId(),
					scenicData.getProvinceId(), scenicData.getScenicId(), DownListBiz.undone,
					GlobalStatic.baseSaveUrl + "/zip", "0", url);
			// Filled before execute because doInBackground reads the address from here. A second
			// spot with the same name replaces the address and, below, the listTask entry.
			Down.url.put(expName, url);
			Async async = new Async();
			// Set before execute so the id is present when onPostExecute writes the record.
			async.scenicIdMap.put(expName, scenicData.getScenicId());
			// 多个下载同时进行
			async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, expName);
			// The context is read only in onPostExecute.
			async.setContext(context);
			listTask.put(expName, async);
		}
	}
}
