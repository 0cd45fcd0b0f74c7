// Stand-in for the Baidu map SDK (a map renderer that no registry serves): the map engine handle. It checks no key: nothing is drawn.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private final MKLocationManager locationManager = new MKLocationManager();

	public BMapManager(Context context) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}

	public boolean start() {
		return true;
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}
}
