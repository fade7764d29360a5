/*
 * Map overlay that draws one car marker at a geographic point, using the activity's shared
 * projection to turn the point into screen pixels. A non-negative rotation draws a blue ring sized
 * by zoom level, plus the location bitmap turned by that angle. A negative rotation draws the
 * unrotated move bitmap instead. Either bitmap is centred on the projected pixel.
 */
package com.synedex.tuqiang2_ak100;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;

final class CarOverlay extends Overlay {
	private GeoPoint position;
	private int rotation;
	private Bitmap rotatedBitmap;
	private Paint paint;
	private ECarMapActivity activity;

	public CarOverlay(ECarMapActivity ecarMapActivity, GeoPoint geoPoint,
			int rotation) {
		this.rotation = -1;
		rotatedBitmap = null;
		paint = new Paint();
		activity = ecarMapActivity;
		position = geoPoint;
		this.rotation = rotation;
	}

	@Override
	public final void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		Point localPoint = new Point();

		paint.setAntiAlias(true);
		// Saving here and restoring at the end keeps this draw filter from reaching other overlays
		// that draw on the same canvas.
		canvas.save();
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		activity.projection.toPixels(position, localPoint);
		if (rotation >= 0) { //要有方向提示
			paint.setColor(Color.BLUE);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2.0F);
			// The ring radius grows with zoom: at zoom level 15 it is 30 pixels.
			canvas.drawCircle(localPoint.x, localPoint.y,
					activity.mapView.getZoomLevel() * 2, this.paint);
			// setRotate replaces whatever transform the shared matrix held with a pure rotation,
			// so earlier users of the matrix do not affect this copy.
			activity.matrix.setRotate(rotation); //旋转
			// The rotated copy from the previous draw is recycled before a new one is made, so at
			// most one rotated bitmap is held at a time.
			if (rotatedBitmap != null) {
				if (!rotatedBitmap.isRecycled()) {
					rotatedBitmap.recycle();
				}
				rotatedBitmap = null;
			}
			if (rotatedBitmap == null) {
				rotatedBitmap = Bitmap.createBitmap(activity.locationBitmap, 0,
						0, activity.locationBitmap.getWidth(),
						activity.locationBitmap.getHeight(), activity.matrix,
						true);
			}
			// Subtracting half the width and half the height puts the bitmap's centre, not its
			// top-left corner, on the point.
			canvas.drawBitmap(rotatedBitmap, localPoint.x
					- (rotatedBitmap.getWidth() / 2), localPoint.y
					- (rotatedBitmap.getHeight() / 2), this.paint);
		} else {
			canvas.drawBitmap(activity.moveBitmap, localPoint.x
					- (activity.moveBitmap.getWidth() / 2), localPoint.y
					- (activity.moveBitmap.getHeight() / 2), this.paint);
		}
		canvas.restore();
	}
}
