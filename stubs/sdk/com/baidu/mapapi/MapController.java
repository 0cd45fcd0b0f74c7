// Stand-in for the Baidu map SDK (a map renderer that no registry serves): zoom and centre of a MapView.
package com.baidu.mapapi;

public class MapController {
	private int zoom;
	private GeoPoint center;

	public int setZoom(int zoom) {
		this.zoom = zoom;
		return zoom;
	}

	public void animateTo(GeoPoint point) {
		center = point;
	}

	public int getZoom() {
		return zoom;
	}

	public GeoPoint getCenter() {
		return center;
	}
}
