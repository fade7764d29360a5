// Stand-in for the map SDK (com.baidu.mapapi): a plain replacement written from the app's own calls.
package com.baidu.mapapi;

import android.graphics.Point;

/**
 * Equirectangular projection from the MapView's current centre and zoom: the centre sits in the
 * middle of the view, y grows southward, and one degree is 256 * 2^(zoom-1) / 360 pixels.
 * It always reads the view's current state, so a kept Projection follows pans and zooms.
 */
public class Projection {
	private static final double EQUATOR_METERS = 40075016.686;

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	private double worldPixels() {
		return 256.0 * Math.pow(2, mapView.getZoomLevel() - 1);
	}

	private double pixelsPerDegree() {
		return worldPixels() / 360.0;
	}

	/**
	 * Fills out (or a new Point when out is null) with the point's pixel position in the view.
	 */
	public Point toPixels(GeoPoint point, Point out) {
		if (out == null) {
			out = new Point();
		}
		GeoPoint center = mapView.getMapCenter();
		double ppd = pixelsPerDegree();
		out.x = (int) Math.round(mapView.getWidth() / 2.0
				+ (point.getLongitudeE6() - center.getLongitudeE6()) / 1E6 * ppd);
		out.y = (int) Math.round(mapView.getHeight() / 2.0
				- (point.getLatitudeE6() - center.getLatitudeE6()) / 1E6 * ppd);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		GeoPoint center = mapView.getMapCenter();
		double ppd = pixelsPerDegree();
		double lon = center.getLongitudeE6() / 1E6 + (x - mapView.getWidth() / 2.0) / ppd;
		double lat = center.getLatitudeE6() / 1E6 - (y - mapView.getHeight() / 2.0) / ppd;
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
	}

	public float metersToEquatorPixels(float meters) {
		return (float) (meters / (EQUATOR_METERS / worldPixels()));
	}
}
