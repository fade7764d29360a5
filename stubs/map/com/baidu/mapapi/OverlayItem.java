// Stand-in for the map SDK (com.baidu.mapapi): a plain replacement written from the app's own calls.
package com.baidu.mapapi;

import android.graphics.drawable.Drawable;

/**
 * One marker of an ItemizedOverlay: a point, a title, a snippet and an optional own marker.
 */
public class OverlayItem {
	protected final GeoPoint mPoint;
	protected final String mTitle;
	protected final String mSnippet;
	protected Drawable mMarker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
		mSnippet = snippet;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}

	/**
	 * The item's own marker, drawn instead of the overlay's default; null to use the default.
	 */
	public void setMarker(Drawable marker) {
		mMarker = marker;
	}

	/**
	 * The stand-in keeps one marker for every state.
	 */
	public Drawable getMarker(int stateBitset) {
		return mMarker;
	}
}
