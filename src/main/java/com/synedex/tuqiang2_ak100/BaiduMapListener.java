/*
 * Receives general Baidu map SDK callbacks and only writes them to the log under the
 * OutdoorTracker tag.
 */
package com.synedex.tuqiang2_ak100;

import android.util.Log;

import com.baidu.mapapi.MKGeneralListener;

/**
 * 百度地图监听器
 */
final class BaiduMapListener implements MKGeneralListener {
	BaiduMapListener() {
	}

	@Override
	public final void onGetNetworkState(int iError) {
		Log.e("OutdoorTracker", "=====onGetNetworkState:" + iError);
	}

	@Override
	public final void onGetPermissionState(int iError) {
		// Only code 300 is logged, as a key error; any other permission code passes silently.
		if (iError == 300) {
			Log.e("OutdoorTracker", "=====Key error:" + iError);
		}
	}
}
