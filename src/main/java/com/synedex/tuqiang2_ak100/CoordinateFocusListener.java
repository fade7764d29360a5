/*
 * Reacts to a coordinate marker gaining focus. It hides any open popup and then reopens the popup
 * at the point stored in the item's text. The longitude is the part of the title after the first
 * comma, and the latitude is the whole snippet.
 */
package com.synedex.tuqiang2_ak100;

import android.view.View;

import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.OverlayItem;

// 坐标点获得焦点时按其经纬度弹出气泡
final class CoordinateFocusListener implements ItemizedOverlay.OnFocusChangeListener {

	private ECarMapActivity activity;

	CoordinateFocusListener(ECarMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus) {
		if (activity.popupView != null) {
			activity.popupView.setVisibility(View.GONE);
			activity.hidePopupState();
		}

		ECarMapActivity.logDebug("newFocus=" + newFocus);

		if (newFocus != null) {
			// For example, a title "car,113.25" and a snippet "22.5" give longitude 113.25 and
			// latitude 22.5. Text that is not a number makes Double.valueOf throw
			// NumberFormatException.
			String title = newFocus.getTitle().trim();
			double longitude = Double.valueOf(title.substring(
					title.indexOf(",") + 1, title.length()));
			double latitude = Double.valueOf(newFocus.getSnippet().trim());

			activity.showPopupAt(latitude, longitude, true);
		}
	}
	
}
