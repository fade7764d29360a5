/*
 * Stores a track of map points and draws it on every frame as blue line segments, each ending in a
 * small dot. draw reads the visible bounds from the screen corners and breaks the track where two
 * neighbouring points are both off screen. Steps too short to see are merged into the next drawn
 * segment.
 */
package com.synedex.tuqiang2_ak100.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.Projection;

import java.util.ArrayList;

final public class TrackOverlay extends Overlay {

	private Paint paint;
	private ArrayList points = null;
	private Projection projection;
	private Point startPoint, endPoint; // 线段两端的屏幕坐标

	public TrackOverlay() {
		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(Color.BLUE);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setAlpha(0xc0);
			paint.setStrokeWidth(6);
		}

		points = new ArrayList();
		startPoint = new Point();
		endPoint = new Point();
	}

	public final GeoPoint getPoint(int index) {
		// Indexes past the end return null; a negative index still reaches ArrayList.get, which
		// throws.
		if (points != null && index < points.size()) {
			return (GeoPoint) points.get(index);
		}
		return null;
	}

	public final void clear() {
		points.clear();
	}

	public final void addPoint(GeoPoint geopoint) {
		points.add(geopoint);
	}

	// 获得轨迹长度
	public final int getPointCount() {
		return points.size();
	}

	@Override
	final public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		super.draw(canvas, mapView, shadow, when);

		canvas.save();	
		Path track = new  Path ();

		projection = mapView.getProjection();
		final int width = canvas.getWidth();
		final int height = canvas.getHeight();
		// The corners give the visible bounds in microdegrees: top and left come from the top-left
		// corner, bottom and right from the bottom-right corner.
		final GeoPoint bottomRight = projection.fromPixels(width, height);
		final GeoPoint topLeft = projection.fromPixels(0, 0);

		GeoPoint lastPoint = null;
		final int top = topLeft.getLatitudeE6();
		final int bottom = bottomRight.getLatitudeE6();
		final int left = topLeft.getLongitudeE6();
		final int right = bottomRight.getLongitudeE6();

		final int maxLen = points.size();
		boolean lastOffScreen = false;
		boolean offScreen; // 当前点是否在屏幕外
		for (int i=0; i<maxLen; i++) {	

			final int lat = ((GeoPoint)points.get(i)).getLatitudeE6();
			final int lon = ((GeoPoint)points.get(i)).getLongitudeE6();
			offScreen = true;

			if (lat >= bottom && lat <= top && lon >= left && lon <= right) {
				offScreen = false;
			}
			// 前后两点都在屏幕外时断开轨迹
			if (i != 0 && lastOffScreen && offScreen) {
				// Clearing lastPoint drops the hidden segment, and the current point then becomes
				// the start of the next one.
				lastPoint = null;
			} else if (lastPoint != null) { // 发现路径

				// Segments within 5 pixels on both axes are skipped and lastPoint is kept, so
				// small steps add up. From (100,100), a point at (103,104) is skipped and a later
				// one at (107,100) draws from (100,100). The final point is always drawn.
				projection.toPixels(lastPoint, startPoint);					 	 								
				projection.toPixels((GeoPoint)points.get(i), endPoint); 

				// 重起点小偏差 不会绘图
				final boolean moved = Math.abs(endPoint.x - startPoint.x) > 5 || 
									 Math.abs(endPoint.y - startPoint.y) > 5;

				// 偏差足够大或是最后一个点时绘制
				if (moved || i == maxLen -1) {

					paint.setStrokeWidth(6);
					canvas.drawLine(startPoint.x, startPoint.y, endPoint.x,
							endPoint.y, paint);

					// 绘制圆点区分方向性
					paint.setStrokeWidth(0x03);
					canvas.drawCircle(endPoint.x, endPoint.y, 0x01, paint);

					track.moveTo(startPoint.x, startPoint.y);
					track.lineTo(endPoint.x, endPoint.y);

					// Only a drawn segment moves the start point forward.
					lastPoint = (GeoPoint)points.get(i);
				}
			}

			lastOffScreen = offScreen;

			if (lastPoint == null) {
				lastPoint = (GeoPoint)points.get(i);
			}
		}
		// The path holds the same segments and is drawn once more with the paint as it was last
		// set.
		track.close();
		canvas.drawPath(track, paint);
		canvas.restore();
		return true;
	}
}
