// Stand-in for the map SDK (com.baidu.mapapi): a plain replacement written from the app's own calls.
package com.baidu.mapapi;

import android.graphics.Canvas;

/**
 * A layer the MapView draws over its background, in list order.
 */
public class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * The MapView calls this form; it draws through draw(canvas, mapView, shadow).
	 * Returns whether the overlay asks to be drawn again (the stand-in ignores it).
	 */
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		draw(canvas, mapView, shadow);
		return false;
	}

	/**
	 * Returns true when the tap is handled, which stops it reaching the overlays below.
	 */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
