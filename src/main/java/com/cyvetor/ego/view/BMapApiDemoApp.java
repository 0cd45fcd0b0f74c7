/*
 * Application object that keeps the Baidu map manager and key for the map screens to share. It
 * also keeps a static reference to itself, which the static listener uses as its Toast context, so
 * that listener's messages need onCreate to have run first.
 */
package com.cyvetor.ego.view;

import android.app.Application;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

/**
 * 应用程序类：保存百度地图管理器BMapManager及授权Key，供地图界面共用
 */
public class BMapApiDemoApp extends Application {

	static BMapApiDemoApp mDemoApp;

	// 百度地图管理器，地图界面第一次打开时创建
	public BMapManager mBMapMan = null;
	// 百度地图授权Key
	public String mStrKey;

	/**
	 * 地图引擎的网络与授权事件
	 */
	public static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {
			// Both callbacks ignore the error code and always show the same fixed message.
			Toast.makeText(mDemoApp, "您的网络出错啦！", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onGetPermissionState(int iError) {
			Toast.makeText(mDemoApp, "百度地图授权Key不正确！", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onCreate() {
		// The static reference is set before anything else, so a listener callback that arrives
		// during startup already has a context.
		mDemoApp = this;
		super.onCreate();
	}
}
