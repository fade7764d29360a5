/*
 * Registers the app with a server by posting a JSON body describing the device and app version. It
 * passes any advertised update and the ad flag to UpdateListener. start sends the first attempt. A
 * failed request or an unparsable reply calls scheduleRetry, which queues a what=1 message on
 * RegisterHandler 30 seconds later; that handler calls sendData again.
 */
package com.synedex.tuqiang2_ak100.net;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.synedex.tuqiang2_ak100.ECarApp;
import com.synedex.tuqiang2_ak100.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class RegisterManager {
	private Context context = null;
	private UpdateListener listener = null;
	/**
	 * Counts sends; it is reset only by the constructor, so a second start on the same instance
	 * shares the same cap.
	 */
	private int retryCount = 0;
	HttpTask request = null;
	/**
	 * Built on the constructing thread's Looper, so retries run on that thread.
	 */
	private Handler retryHandler = new RegisterHandler(this);

	public RegisterManager(Context context,
			UpdateListener listener) {
		this.context = context;
		this.listener = listener;
		this.retryCount = 0;
	}

	final boolean handleResponse(String paramString) {
		try {
			Logger.log("Register disposeData=" + paramString.toString());
			JSONObject localJSONObject = new JSONObject(paramString.toString());
			String version = "";
			String apkUrl = "";
			// Version and url are read only when NewAPK is present, and both stay empty otherwise.
			// A NewAPK without NewVer throws and schedules a retry.
			if (localJSONObject.has("NewAPK")) {
				version = localJSONObject.getString("NewVer");
				apkUrl = localJSONObject.getString("NewAPK");
			}
			// The ad flag defaults to true when DisplayAD is absent.
			boolean displayAd = true;
			if (localJSONObject.has("DisplayAD"))
				displayAd = localJSONObject.getBoolean("DisplayAD");
			if (this.listener != null)
				this.listener.onVersionInfo(version, apkUrl, displayAd);
			return true;
		} catch (JSONException localJSONException) {
			Logger.log("Register disposeData jsonobject error");
			localJSONException.printStackTrace();
			scheduleRetry();
		}
		return false;
	}

	public final void start() {
		Logger.log("Register start");
		sendData();
	}

	// Retries registration every 30 seconds, at most 5 attempts in total.
	public final void scheduleRetry() {
		// Clearing first keeps at most one retry queued, even if a callback and a parse error both
		// call this.
		cancelRetry();
		// Example: start sends with retryCount 1, and retries send with 2, 3, 4 and 5. A failure
		// after the send with 5 queues nothing more.
		if (this.retryCount < 5) {
			Message localMessage = new Message();
			localMessage.what = 1;
			this.retryHandler.sendMessageDelayed(localMessage, 30000L);
		}
	}

	public final void cancelRetry() {
		this.retryHandler.removeMessages(1);
	}

	public final void cancelRequest() {
		if (this.request != null) {
			Logger.log("Register cancle");
			this.request.clearListener();
			this.request = null;
		}
	}

	public final void sendData() {
		Logger.log("Register sendData");
		// Any earlier request loses its callback, so only the newest send can report.
		cancelRequest();
		JSONObject localJSONObject = new JSONObject();
		TelephonyManager telephonyManager = (TelephonyManager) this.context
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			localJSONObject.put("SoftCode", "YOUR_SOFT_CODE");
			localJSONObject.put("IMEI", telephonyManager.getDeviceId());
			localJSONObject.put("VerCode", ECarApp.getInstance()
					.getVersionCode());
			localJSONObject.put("VerName", ECarApp.getInstance()
					.getVersionName());
			localJSONObject.put("PhoneModel", Build.MODEL);
			// Incremented only after the body is fully built, so a JSONException while building
			// does not count as an attempt.
			this.retryCount += 1;
			String url = "http://203.0.113.10:8002";
			Logger.log("Register sendData--" + localJSONObject.toString());
			this.request = new HttpTask(url, HttpMethod.POST_STRING,
					localJSONObject.toString(), new RegisterCallback(this));
			this.request.start();
			return;
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
			scheduleRetry();
		}
	}
}
