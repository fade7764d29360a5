// Stand-in for the map SDK (com.baidu.mapapi): a plain replacement written from the app's own calls.
package com.baidu.mapapi;

/**
 * A point in degrees times one million (E6).
 */
public class GeoPoint {
	private int latitudeE6;
	private int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}
