// Stand-in for the map SDK (com.baidu.mapapi): a plain replacement written from the app's own calls.
package com.baidu.mapapi;

/**
 * Moves and zooms its MapView; each change redraws it.
 */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.moveTo(point, mapView.getZoomLevel());
	}

	/**
	 * The stand-in does not animate: it moves straight to the point.
	 */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	/**
	 * Returns the level set, clamped to MapView.MIN_ZOOM..MapView.MAX_ZOOM.
	 */
	public int setZoom(int zoomLevel) {
		mapView.moveTo(mapView.getMapCenter(), zoomLevel);
		return mapView.getZoomLevel();
	}
}
