// Stand-in for the map SDK (com.baidu.mapapi): a plain replacement written from the app's own calls.
// It fetches and draws no map imagery: a light background with a grid that moves with the map.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The map view: draws its background, then each overlay in list order, and places each child with
 * MapView.LayoutParams at its point. A tap goes to the overlays from the top one down until one
 * handles it.
 */
public class MapView extends ViewGroup {
	public static final int MIN_ZOOM = 3;
	public static final int MAX_ZOOM = 18;
	private static final int GRID_PIXELS = 128;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final Projection projection = new Projection(this);
	private final MapController controller = new MapController(this);
	private final Paint gridPaint = new Paint();
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoomLevel = 12;
	private float downX, downY;
	private boolean tapping;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
		gridPaint.setColor(0xFFDDD8CC);
		gridPaint.setStrokeWidth(1);
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	void moveTo(GeoPoint point, int zoom) {
		if (point != null) {
			center = point;
		}
		zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		requestLayout();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFF2EFE6);
		// grid lines stay on the same coordinates as the map moves
		Point origin = projection.toPixels(new GeoPoint(0, 0), null);
		final int w = getWidth();
		final int h = getHeight();
		for (int x = ((origin.x % GRID_PIXELS) + GRID_PIXELS) % GRID_PIXELS; x < w; x += GRID_PIXELS) {
			canvas.drawLine(x, 0, x, h, gridPaint);
		}
		for (int y = ((origin.y % GRID_PIXELS) + GRID_PIXELS) % GRID_PIXELS; y < h; y += GRID_PIXELS) {
			canvas.drawLine(0, y, w, y, gridPaint);
		}
		for (int i = 0; i < overlays.size(); i++) {
			overlays.get(i).draw(canvas, this, false, getDrawingTime());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			tapping = true;
			return true;
		// A drag here only cancels the pending tap and never pans the map, unlike the SDK's
		// MapView, which follows the finger.
		case MotionEvent.ACTION_MOVE:
			final int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
				tapping = false;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (tapping) {
				tapping = false;
				GeoPoint point = projection.fromPixels((int) event.getX(), (int) event.getY());
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).onTap(point, this)) {
						break;
					}
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			tapping = false;
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point pixel = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			final int w = child.getMeasuredWidth();
			final int h = child.getMeasuredHeight();
			int x = 0;
			int y = 0;
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				if (lp.point != null) {
					projection.toPixels(lp.point, pixel);
				} else {
					pixel.set(0, 0);
				}
				x = pixel.x + lp.x;
				y = pixel.y + lp.y;
				switch (lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK) {
				case Gravity.CENTER_HORIZONTAL:
					x -= w / 2;
					break;
				case Gravity.RIGHT:
					x -= w;
					break;
				}
				switch (lp.alignment & Gravity.VERTICAL_GRAVITY_MASK) {
				case Gravity.CENTER_VERTICAL:
					y -= h / 2;
					break;
				case Gravity.BOTTOM:
					y -= h;
					break;
				}
			}
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, 0, 0,
				LayoutParams.TOP_LEFT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height, null, 0, 0, LayoutParams.TOP_LEFT);
	}

	/**
	 * Places a child at a map point (its pixel position plus x, y), aligned by a Gravity value.
	 * Without a point the child sits at x, y.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int TOP_LEFT = Gravity.TOP | Gravity.LEFT;
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public GeoPoint point;
		public int x;
		public int y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}
}
