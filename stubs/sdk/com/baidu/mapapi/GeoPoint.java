// Stand-in for the Baidu map SDK (a map renderer that no registry serves): a point in micro-degrees.
package com.baidu.mapapi;

public class GeoPoint {
	private final int latitudeE6;

	/**
	 * Longitude is dropped here, unlike the SDK's GeoPoint, which keeps it.
	 */
	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}
}
