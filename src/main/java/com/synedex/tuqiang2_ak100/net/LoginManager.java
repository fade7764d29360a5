/*
 * Logs a user in with one GET carrying version, user name and password, then parses the JSON
 * reply. The service key and customID from the reply are kept in static fields, so every instance
 * and SingleDeviceTracker.sendData see the latest login. login cancels any earlier request first.
 * stop only detaches the callback of the request in flight.
 */
package com.synedex.tuqiang2_ak100.net;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.synedex.tuqiang2_ak100.utils.Logger;

public final class LoginManager {
	private static String customId = "";
	private static String serviceKey = "";
	private String password;
	HttpTask request = null;
	LoginListener listener;
	private String userName;

	public LoginManager(String userName, String password, LoginListener listener) {
		this.listener = listener;
		this.userName = userName;
		this.password = password;
	}

	public static String getServiceKey() {
		return serviceKey;
	}

	final boolean handleResponse(String paramString) {
		try {
			Logger.log("login disposeData=" + paramString.toString());
			JSONObject localJSONObject = new JSONObject(paramString.toString());
			// version must be present and an int, otherwise a JSONException is thrown; its value
			// is only checked, not kept.
			localJSONObject.getInt("version");
			boolean success = localJSONObject.getBoolean("success");
			// The service key is stored even when success is false.
			serviceKey = localJSONObject.getString("serviceKey");
			customId = localJSONObject.getString("customID");
			// Example: customID "42" gives onResult(success, 42). A non-numeric customID throws
			// NumberFormatException, caught below, after serviceKey and customId were already
			// overwritten.
			this.listener.onResult(success, Integer.valueOf(customId).intValue());
			return true;
		} catch (JSONException | NumberFormatException localJSONException) {
			Logger.log("login disposeData jsonobject error");
			localJSONException.printStackTrace();
			this.listener.onError();
		}
		return false;
	}

	private void cancelRequest() {
		// Dropping the reference and the listener means a late reply from the old request reaches
		// no callback.
		if (this.request != null) {
			Logger.log("login cancle");
			this.request.clearListener();
			this.request = null;
		}
	}

	public final void login() {
		Logger.log("login start");
		Logger.log("login sendData");
		cancelRequest();
		HashMap localHashMap = new HashMap();
		localHashMap.put("version", "0");
		localHashMap.put("userName", this.userName);
		localHashMap.put("pwd", this.password);
		this.request = new HttpTask(
				"http://tracker.example/ajax/MobileService.aspx?method=loginSystem",
				HttpMethod.GET, localHashMap, new LoginCallback(this));
		this.request.start();
	}

	public final void stop() {
		Logger.log("login stop");
		cancelRequest();
	}
}
