// Stand-in for the Baidu map SDK (a map renderer that no registry serves): zoom and centre of a MapView, which draws no map.
package com.baidu.mapapi;

public class MapController {
	public int setZoom(int zoom) {
		return zoom;
	}

	/**
	 * Moves nothing here, whereas the SDK moves the map to the point.
	 */
	public void animateTo(GeoPoint point) {
	}
}
