/*
 * Shows a list of marker items on the map and manages focus on tap. Tapping an item focuses it. A
 * tap on the map first clears focus and then passes the tap to the base class.
 */
package com.synedex.tuqiang2_ak100.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;

import java.util.ArrayList;

/**
 * Itemized overlay backed by its own list. populate() after each add or clear makes the base class
 * rebuild its items through createItem.
 */
final public class MarkerOverlay extends ItemizedOverlay {
	 
	private ArrayList items;
	private Paint paint;
	private int lastIndex = -1;

	public MarkerOverlay() {
		super(boundCenterBottom(null));
		items = new ArrayList();
		items.clear();
		paint = new Paint();
	}

	public final void clearItems() {
		if (items != null) {
			items.clear();
		}
		populate();
	}

	public static Drawable alignBottom(Drawable dr) {
		return boundCenterBottom(dr);
	}

	public final void addItem(MarkerItem item) {
		items.add(item);
		++lastIndex;
		populate();
	}

	@Override
	protected final OverlayItem createItem(int index) {
		// size() reports this same list, so populate asks only for indexes 0 to size()-1.
		return (MarkerItem) items.get(index);
	}

	@Override
	final public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Every pass is forwarded with shadow set to false.
		super.draw(canvas, mapView, false);
	}

	@Override
	protected final boolean hitTest(OverlayItem item, Drawable drawable, int hitspotX,
			int hitspotY) {
		return super.hitTest(item, drawable, hitspotX, hitspotY);
	}

	@Override
	protected final boolean onTap(int index) {
		// A negative index means no item was hit; an index past the list still returns true
		// without changing focus.
		if (index < 0) {
			return false;
		}
		if (items != null && items.size() > index) {
			setFocus(((MarkerItem) items.get(index)));
		}
		return true;
	}

	@Override
	public final void setDrawFocusedItem(boolean flag) {
		super.setDrawFocusedItem(flag);
	}

	@Override
	protected final void setLastFocusedIndex(int index) {
		super.setLastFocusedIndex(index);
	}

	@Override
	public final int size() {
		return items.size();
	}
	@Override
	public final boolean onTap(GeoPoint p, MapView mapview) {
		// Clearing focus first means the focused marker loses focus on any map tap before the base
		// class handles it.
		setFocus(null);
		return super.onTap(p, mapview);
	}
}
