// Stand-in for the Baidu map SDK (a map renderer that no registry serves): the user's own position, which the app switches off.
package com.baidu.mapapi;

import android.content.Context;

public class MyLocationOverlay extends Overlay {
	public MyLocationOverlay(Context context, MapView mapView) {
	}

	public void disableMyLocation() {
	}
}
