// Stand-in for the Baidu map SDK (a map renderer that no registry serves): something drawn over the map.
package com.baidu.mapapi;

import android.graphics.Canvas;

public class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
