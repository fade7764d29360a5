/*
 * Shows a bubble above a history track point when it gains focus. The bubble carries the point's
 * title and, in parentheses, its snippet text. The map then pans so that the bubble is in view.
 */
package com.synedex.tuqiang2_ak100;

import android.view.View;

import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;

// 轨迹点获得焦点时在其上方显示气泡
final class MapBubbleFocusListener implements ItemizedOverlay.OnFocusChangeListener {

	private ECarMapActivity activity;

	MapBubbleFocusListener(ECarMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus) {
		// Any earlier bubble is hidden first, so losing focus (newFocus null) leaves no bubble
		// shown.
		if (activity.historyPopupView != null) {
			activity.historyPopupView.setVisibility(View.GONE);
		}
		if (null != newFocus) {
			activity.historyNameText.setText(newFocus.getTitle());
			activity.historyTimeText.setText("( " + newFocus.getSnippet()
					+ " )");

			activity.historyPopupView.setVisibility(View.VISIBLE);
			// The view is removed before it is added again, so it is attached to the map only
			// once. The layout params anchor its bottom center 50 pixels above the point.
			activity.mapView.removeView(activity.historyPopupView);
			activity.mapView.addView(activity.historyPopupView,
					new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
							MapView.LayoutParams.WRAP_CONTENT, newFocus.getPoint(), 0,
							-50,
							MapView.LayoutParams.BOTTOM_CENTER));

			activity.mapController.animateTo(activity.offsetPointUp(newFocus
					.getPoint()));

		}
	}
}
