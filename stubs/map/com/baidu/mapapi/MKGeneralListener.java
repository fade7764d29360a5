// Stand-in for the map SDK (com.baidu.mapapi): a plain replacement written from the app's own calls.
package com.baidu.mapapi;

/**
 * Told about the map manager's network and key state.
 */
public interface MKGeneralListener {
	void onGetNetworkState(int error);

	void onGetPermissionState(int error);
}
