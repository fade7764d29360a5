/*
 * Handles the result of the main position query for one track point. An error or a blank answer
 * hands the point to the activity's fallback lookup. A usable answer is trimmed and stored on the
 * point, and the detail view is updated. Every callback ends by stopping the activity's shared
 * positionQuery and clearing it, so a later query starts fresh.
 */
package com.synedex.tuqiang2_ak100;

import com.synedex.tuqiang2_ak100.net.PositionListener;
import com.synedex.tuqiang2_ak100.utils.DeviceTrackPoint;

final class AddressLookupCallback implements PositionListener {

	private ECarMain activity;

	private final DeviceTrackPoint track;

	AddressLookupCallback(ECarMain activity, DeviceTrackPoint track) {
		this.activity = activity;
		this.track = track;
	}

	@Override
	public void onError() {
		// 异常
		ECarMain.logMessage("getAddress error!");
		// The fallback lookup starts before the query is torn down, so the point still gets an
		// address after a failure.
		activity.lookupAddress(track);

		if (activity.positionQuery != null) {
			activity.positionQuery.stop();
			activity.clearPositionQuery();
		}
	}

	@Override
	public void onSuccess(String address) {
		if (address != null) {
			// 结果为空时改用备用方式重新获取
			if (address.trim().equals("")) {
				// No address is set here, because the fallback callback fills it in and refreshes
				// the view.
				activity.lookupAddress(track);
			} else {
				track.setAddress(address.trim());
				ECarMain.updateDetailAddress(track);
			}

		} else {
			ECarMain.logMessage("deviceTrackData=" + address);
			track.setAddress(activity.getResources().getString(
					R.string.ecar_map_not_find_address));
			ECarMain.updateDetailAddress(track);
		}
		if (activity.positionQuery != null) {
			activity.positionQuery.stop();
			activity.clearPositionQuery();
		}
	}

}
