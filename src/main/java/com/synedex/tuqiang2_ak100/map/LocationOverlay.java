/*
 * Draws the current position as a translucent blue accuracy circle with a blue outline and an icon
 * centred on the point. setLocation supplies the point and a radius in metres. draw converts the
 * radius to pixels on every frame so the circle follows the zoom. release frees the icon and
 * paint, so draw must not run after it.
 */
package com.synedex.tuqiang2_ak100.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.Projection;
import com.synedex.tuqiang2_ak100.R;

final public class LocationOverlay extends Overlay {

	private MapView mapView = null;
	private Paint paint = new Paint();
	private GeoPoint location;
	private Point screenPoint = new Point();
	private Projection projection = null;
	private Bitmap icon = null;

	private int flag = 0;
	private float radius = 0;
	private float radiusPixels = 0.0f;

	public LocationOverlay(MapView view, Projection projection, Context context) {
		this.projection = projection;
		this.mapView = view;

		if (icon == null) {
			icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.move);
		}

		// radius is still 0 here; draw recomputes this from the value given to setLocation.
		radiusPixels = projection.metersToEquatorPixels(radius);
	}

	public final void release() {
		paint = null;
		screenPoint = null;
		if (icon != null) {
			icon.recycle();
			icon = null;
		}
	}	

	public final void setLocation(final GeoPoint location, float radius) {
		this.location = location;
		this.radius = radius;
	}

	/**
	 * Draw the overlay.
	 */
	@Override
	final public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);

		paint.setAntiAlias(true);
		canvas.save(); 
		// The filter adds anti-aliasing and bitmap filtering to everything drawn until restore.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		projection.toPixels(location, screenPoint);

		radiusPixels = projection.metersToEquatorPixels(radius);

		// Alpha 0x1E is 30 of 255, about 12% opaque, so the map shows through the fill.
		paint.setARGB (0x1E, 0, 0, 0xff);
		paint.setStyle (Paint.Style.FILL_AND_STROKE);
		paint.setStrokeWidth (2);
		canvas.drawCircle (screenPoint.x, screenPoint.y, radiusPixels, paint);

		paint.setColor(Color.BLUE);
		paint.setStyle (Paint.Style.STROKE);
		paint.setStrokeWidth (2);
		canvas.drawCircle (screenPoint.x, screenPoint.y, radiusPixels, paint);

		// Offsetting by half the icon size puts its centre on the point; for example a 40x40 icon
		// is drawn from x-20, y-20.
		int cx = icon.getWidth() / 2; // 取中心
		int cy = icon.getHeight() / 2;
		canvas.drawBitmap(icon, screenPoint.x - cx, screenPoint.y - cy, paint);

		canvas.restore();
	}
}
