/*
 * Overlay item with a map point, a title and a snippet, kept in the marker overlay's list.
 */
package com.synedex.tuqiang2_ak100.map;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.OverlayItem;
import com.synedex.tuqiang2_ak100.HistoryRecord;

final public class MarkerItem extends OverlayItem {
	private HistoryRecord markerInfo = null;

	public MarkerItem(GeoPoint point, String title, String snippet) {
		super(point, title, snippet);
	}
}
