// Stand-in for the map SDK (com.baidu.mapapi): a plain replacement written from the app's own calls.
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * An overlay of markers. A subclass holds the items and hands them over through size() and
 * createItem(i) when it calls populate(). Markers are drawn with their bounds placed at the item's
 * point; a tap on a marker goes to onTap(index).
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	/**
	 * Told of every setFocus call, with the new focus (null when cleared).
	 */
	public interface OnFocusChangeListener {
		void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus);
	}

	private final Drawable defaultMarker;
	private final ArrayList<Item> items = new ArrayList<Item>();
	private Item focus;
	private int lastFocusedIndex = -1;
	private boolean drawFocusedItem = true;
	private OnFocusChangeListener focusListener;
	private final Point pixel = new Point();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/**
	 * Sets the bounds so the drawable's bottom centre is at (0, 0).
	 */
	protected static Drawable boundCenterBottom(Drawable drawable) {
		if (drawable != null) {
			int w = drawable.getIntrinsicWidth();
			int h = drawable.getIntrinsicHeight();
			drawable.setBounds(-w / 2, -h, w - w / 2, 0);
		}
		return drawable;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/**
	 * Rebuilds the item list through createItem(i) for each i below size().
	 */
	protected final void populate() {
		items.clear();
		final int count = size();
		for (int i = 0; i < count; i++) {
			items.add(createItem(i));
		}
	}

	public final Item getItem(int position) {
		return items.get(position);
	}

	public Item getFocus() {
		return focus;
	}

	public void setFocus(Item item) {
		focus = item;
		lastFocusedIndex = item == null ? -1 : items.indexOf(item);
		if (focusListener != null) {
			focusListener.onFocusChanged(this, item);
		}
	}

	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		focusListener = listener;
	}

	/**
	 * Whether the focused item is drawn (on top of the others).
	 */
	public void setDrawFocusedItem(boolean drawFocusedItem) {
		this.drawFocusedItem = drawFocusedItem;
	}

	protected void setLastFocusedIndex(int index) {
		lastFocusedIndex = index;
	}

	private Drawable markerOf(Item item) {
		Drawable marker = item.getMarker(0);
		if (marker == null) {
			return defaultMarker;
		}
		if (marker.getBounds().isEmpty()) {
			boundCenterBottom(marker);
		}
		return marker;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Projection projection = mapView.getProjection();
		for (int i = 0; i < items.size(); i++) {
			Item item = items.get(i);
			if (item != focus) {
				drawItem(canvas, projection, item);
			}
		}
		if (focus != null && drawFocusedItem) {
			drawItem(canvas, projection, focus);
		}
	}

	private void drawItem(Canvas canvas, Projection projection, Item item) {
		Drawable marker = markerOf(item);
		if (marker == null || item.getPoint() == null) {
			return;
		}
		projection.toPixels(item.getPoint(), pixel);
		canvas.save();
		canvas.translate(pixel.x, pixel.y);
		marker.draw(canvas);
		canvas.restore();
	}

	/**
	 * (hitX, hitY) is the tap relative to the item's point.
	 */
	protected boolean hitTest(Item item, Drawable marker, int hitX, int hitY) {
		return marker != null && marker.getBounds().contains(hitX, hitY);
	}

	protected boolean onTap(int index) {
		return false;
	}

	/**
	 * Finds the topmost item whose marker contains the tap and hands its index to onTap(index).
	 */
	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(point, null);
		for (int i = items.size() - 1; i >= 0; i--) {
			Item item = items.get(i);
			if (item.getPoint() == null) {
				continue;
			}
			projection.toPixels(item.getPoint(), pixel);
			if (hitTest(item, markerOf(item), tap.x - pixel.x, tap.y - pixel.y)) {
				return onTap(i);
			}
		}
		return false;
	}
}
