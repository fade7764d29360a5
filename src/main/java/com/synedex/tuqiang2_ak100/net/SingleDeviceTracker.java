package com.synedex.tuqiang2_ak100.net;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.synedex.tuqiang2_ak100.utils.DeviceTrackPoint;
import com.synedex.tuqiang2_ak100.utils.Logger;

public final class SingleDeviceTracker {
	private int deviceId;
	private String mapType;
	int interval = 60;
	HttpTask request = null;
	int remaining;
	Handler timer = new CountdownHandler(this);
	TrackListener listener;

	public SingleDeviceTracker(int deviceId, String mapType,
			int interval, TrackListener listener) {
		this.deviceId = deviceId;
		this.mapType = mapType;
		this.listener = listener;
		this.interval = interval;
	}

	final boolean handleResponse(String paramString) {
		try {
			Logger.log("SingleDeviceTrack disposeData=" + paramString.toString());
			JSONObject localJSONObject1 = new JSONObject(paramString.toString());
			localJSONObject1.getInt("version");
			// "key" maps each field to the numeric key used in the "values" records
			TrackFields localTrackFields = new TrackFields(this);
			JSONObject localJSONObject2 = localJSONObject1.getJSONObject("key");
			localTrackFields.deviceId = localJSONObject2.getInt("deviceID");
			localTrackFields.dateTime = localJSONObject2.getInt("dateTime");
			localTrackFields.sysTime = localJSONObject2.getInt("sysTime");
			localTrackFields.heartTime = localJSONObject2.getInt("heartTime");
			localTrackFields.serverTime = localJSONObject2
					.getInt("serverTime");
			localTrackFields.lng = localJSONObject2.getInt("lng");
			localTrackFields.lat = localJSONObject2.getInt("lat");
			localTrackFields.course = localJSONObject2.getInt("course");
			localTrackFields.speed = localJSONObject2.getInt("speed");
			localTrackFields.status = localJSONObject2.getInt("status");
			JSONArray localJSONArray = localJSONObject1.getJSONArray("values");
			int j = localJSONArray.length();
			for (int k = 0; k < j; ++k) {
				JSONObject localJSONObject3 = localJSONArray.getJSONObject(k);
				DeviceTrackPoint localDeviceTrackPoint = new DeviceTrackPoint(
						localJSONObject3
								.getInt(String.valueOf(localTrackFields.deviceId)),
						localJSONObject3
								.getLong(String.valueOf(localTrackFields.dateTime)),
						localJSONObject3
								.getLong(String.valueOf(localTrackFields.sysTime)),
						localJSONObject3
								.getLong(String.valueOf(localTrackFields.heartTime)),
						localJSONObject3
								.getLong(String.valueOf(localTrackFields.serverTime)),
						localJSONObject3
								.getDouble(String.valueOf(localTrackFields.lng)),
						localJSONObject3
								.getDouble(String.valueOf(localTrackFields.lat)),
						localJSONObject3
								.getInt(String.valueOf(localTrackFields.course)),
						localJSONObject3
								.getInt(String.valueOf(localTrackFields.speed)),
						localJSONObject3
								.getString(String.valueOf(localTrackFields.status)));
				this.listener.onRecord(localDeviceTrackPoint);
			}
			return true;
		} catch (JSONException localJSONException) {
			Logger.log("SingleDeviceTrack disposeData jsonobject error");
			localJSONException.printStackTrace();
			this.listener.onError();
		}
		return false;
	}

	public final void startCountdown() {
		if (this.interval > 0) {
			this.remaining = this.interval;
			Message localMessage = new Message();
			localMessage.what = 1;
			this.timer.sendMessage(localMessage);
		}
	}

	public final void stopCountdown() {
		this.timer.removeMessages(1);
	}

	public final void cancelRequest() {
		if (this.request != null) {
			Logger.log("SingleDeviceTrack cancle");
			this.request.clearListener();
			this.request = null;
		}
	}

	public final void sendData() {
		Logger.log("SingleDeviceTrack sendData");
		cancelRequest();
		HashMap localHashMap = new HashMap();
		localHashMap.put("version", "0");
		localHashMap.put("deviceID", String.valueOf(this.deviceId));
		localHashMap.put("mapType", this.mapType);
		localHashMap.put("serviceKey", LoginManager.getServiceKey());
		this.request = new HttpTask(
				"http://tracker.example/ajax/MobileService.aspx?method=getDeviceGpsInfo",
				HttpMethod.GET, localHashMap,
				new SingleTrackRequestCallback(this));
		this.request.start();
	}

	public final void capRemaining() {
		if (this.remaining > 2)
			this.remaining = 2;
	}
}
