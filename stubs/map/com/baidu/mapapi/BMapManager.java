// Stand-in for the map SDK (com.baidu.mapapi): a plain replacement written from the app's own calls.
package com.baidu.mapapi;

import android.content.Context;

/**
 * The map manager. The stand-in checks no key: every key counts as refused (state 300),
 * and the map still works, since it draws no fetched imagery.
 */
public class BMapManager {
	public static final int PERMISSION_KEY_ERROR = 300;

	public BMapManager(Context context) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		if (listener != null) {
			// onGetNetworkState is never called here, unlike in the SDK.
			listener.onGetPermissionState(PERMISSION_KEY_ERROR);
		}
		return true;
	}

	public void destroy() {
	}
}
