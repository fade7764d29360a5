/*
 * Map overlay for the Baidu map that keeps its OverlayItem markers in a local list and serves them
 * to ItemizedOverlay through createItem and size. After each change to the list, populate must run
 * so the superclass reads the new count and items again. Tapping a marker focuses it and reports
 * the index to ECarMapActivity.onMarkerTapped. The other overrides only delegate, except draw,
 * which always turns off the shadow pass.
 */
package com.synedex.tuqiang2_ak100;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;

import java.util.ArrayList;

final class MapMarkerOverlay extends ItemizedOverlay {
    private GeoPoint lastPoint;
    private ECarMapActivity mapActivity;
    ArrayList items;
    private Paint paint;

    public MapMarkerOverlay(ECarMapActivity activity, Drawable marker) {
        // boundCenterBottom sets the drawable's bounds so that the bottom centre of the marker
        // sits on its point.
        super(boundCenterBottom(marker));
        items = new ArrayList();
        paint = new Paint();
        mapActivity = activity;
    }

    public static Drawable boundDrawable(Drawable target) {
        return boundCenterBottom(target);
    }

    public final void refresh() {
        populate();
    }

    /**
     * Records the point, appends the item and repopulates at once, so the new marker is drawn and
     * can be tapped.
     */
    public final void addItem(OverlayItem overlayitem, GeoPoint geopoint) {
        lastPoint = geopoint;
        items.add(overlayitem);
        populate();
    }

    @Override
    protected final OverlayItem createItem(int i) {
        return (OverlayItem) items.get(i);
    }

    @Override
    public final void draw(Canvas canvas, MapView mapView, boolean flag) {
        // Always passes false for the shadow flag, whatever the caller asks for.
        super.draw(canvas, mapView, false);
    }

    @Override
    public final OverlayItem getFocus() {
        return super.getFocus();
    }

    @Override
    protected final boolean hitTest(OverlayItem overlayItem, Drawable drawable, int i, int j) {
        return super.hitTest(overlayItem, drawable, i, j);
    }

    @Override
    protected final boolean onTap(int i) {
        // A negative index is reported as unhandled. An index past the list end is still reported
        // as handled, but nothing is focused.
        if (i < 0) {
            return false;
        }
        if (items != null && items.size() > i) {
            setFocus((OverlayItem) items.get(i));
            ECarMapActivity.onMarkerTapped(mapActivity, i);
        }
        return true;
    }

    @Override
    public final boolean onTap(GeoPoint geoPoint, MapView mapView) {
        return super.onTap(geoPoint, mapView);
    }

    @Override
    public final void setDrawFocusedItem(boolean drawFocused) {
        super.setDrawFocusedItem(drawFocused);
    }

    @Override
    protected final void setLastFocusedIndex(int i) {
        super.setLastFocusedIndex(i);
    }

    @Override
    public final int size() {
        return items.size();
    }
}
