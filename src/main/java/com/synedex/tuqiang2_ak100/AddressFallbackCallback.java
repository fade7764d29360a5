/*
 * Receives the result of the fallback address lookup for one track point and always stores some
 * text on that point. A blank answer becomes the "address not found" string and a null one the
 * error string, before the detail view is refreshed.
 */
package com.synedex.tuqiang2_ak100;

import com.synedex.tuqiang2_ak100.utils.AddressCallback;
import com.synedex.tuqiang2_ak100.utils.DeviceTrackPoint;

final class AddressFallbackCallback implements AddressCallback {

	private ECarMain activity;

	private final DeviceTrackPoint track;

	AddressFallbackCallback(ECarMain activity, DeviceTrackPoint track) {
		this.activity = activity;
		this.track = track;
	}

	@Override
	public void onAddress(String address) {
		if (address != null) {
			// 处理结果值为空的情况
			if (address.trim().equals("")) {
				track.setAddress(activity.getResources().getString(
						R.string.ecar_map_not_find_address));
			} else {
				track.setAddress(address.trim());
			}
		} else {
			// 异常
			track.setAddress(activity.getResources().getString(
					R.string.ecar_map_error_address));
		}
		// Runs on every path, so the detail view always gets an address, even when it is only a
		// placeholder string.
		ECarMain.updateDetailAddress(track);
	}
	
}
