// Stand-in for the map SDK (com.baidu.mapapi): a plain replacement written from the app's own calls.
package com.baidu.mapapi;

import android.os.Bundle;

/**
 * Converts a WGS-84 point into the map's own frame. The stand-in map draws no imagery, only its
 * projection of the coordinates it is given, so its frame is WGS-84 itself: the conversion packs
 * the same coordinates into a Bundle, and bundleDecode reads them back (null for a null or
 * incomplete Bundle). The app's offset from it is therefore zero.
 */
public class CoordinateConvert {
	private static final String KEY_LAT = "latitudeE6";
	private static final String KEY_LON = "longitudeE6";

	public static Bundle fromWgs84ToBaidu(GeoPoint point) {
		if (point == null) {
			return null;
		}
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_LAT, point.getLatitudeE6());
		bundle.putInt(KEY_LON, point.getLongitudeE6());
		return bundle;
	}

	public static GeoPoint bundleDecode(Bundle bundle) {
		if (bundle == null || !bundle.containsKey(KEY_LAT) || !bundle.containsKey(KEY_LON)) {
			return null;
		}
		return new GeoPoint(bundle.getInt(KEY_LAT), bundle.getInt(KEY_LON));
	}
}
