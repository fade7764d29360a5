/*
 * Polls the server for one device's latest GPS data and hands each parsed point to
 * TrackListener.onRecord. startCountdown drives a once-a-second CountdownHandler loop that counts
 * remaining down from interval and calls sendData at zero. Each sendData replaces any request in
 * flight. It includes LoginManager's static service key, which stays empty until a login reply
 * sets it.
 */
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
	/**
	 * Seconds between fetches; the constructor overrides this default, and a value of 0 or less
	 * makes startCountdown do nothing.
	 */
	int interval = 60;
	HttpTask request = null;
	/**
	 * Seconds left before the next fetch; read and changed by CountdownHandler.
	 */
	int remaining;
	/**
	 * The no-arg Handler constructor binds to the constructing thread's Looper, so the ticks run
	 * on that thread.
	 */
	Handler timer = new CountdownHandler(this);
	TrackListener listener;

	public SingleDeviceTracker(int deviceId, String mapType,
			int interval, TrackListener listener) {
		this.deviceId = deviceId;
		this.mapType = mapType;
		this.listener = listener;
		this.interval = interval;
	}

	final boolean handleResponse(String response) {
		try {
			Logger.log("SingleDeviceTrack disposeData=" + response);
			JSONObject json = new JSONObject(response);
			// version must be present as an int or parsing stops here; its value is not kept.
			json.getInt("version");
			// "key" maps each field to the numeric key used in the "values" records
			TrackFields fields = new TrackFields(this);
			JSONObject keyJson = json.getJSONObject("key");
			fields.deviceId = keyJson.getInt("deviceID");
			fields.dateTime = keyJson.getInt("dateTime");
			fields.sysTime = keyJson.getInt("sysTime");
			fields.heartTime = keyJson.getInt("heartTime");
			fields.serverTime = keyJson
					.getInt("serverTime");
			fields.lng = keyJson.getInt("lng");
			fields.lat = keyJson.getInt("lat");
			fields.course = keyJson.getInt("course");
			fields.speed = keyJson.getInt("speed");
			fields.status = keyJson.getInt("status");
			JSONArray values = json.getJSONArray("values");
			int j = values.length();
			// Example: if key maps lat to 7, each record's latitude is read from its "7" entry. A
			// missing or mistyped entry in any record throws and ends the loop, but points already
			// passed to onRecord stay delivered.
			for (int k = 0; k < j; ++k) {
				JSONObject pointJson = values.getJSONObject(k);
				DeviceTrackPoint point = new DeviceTrackPoint(
						pointJson
								.getInt(String.valueOf(fields.deviceId)),
						pointJson
								.getLong(String.valueOf(fields.dateTime)),
						pointJson
								.getLong(String.valueOf(fields.sysTime)),
						pointJson
								.getLong(String.valueOf(fields.heartTime)),
						pointJson
								.getLong(String.valueOf(fields.serverTime)),
						pointJson
								.getDouble(String.valueOf(fields.lng)),
						pointJson
								.getDouble(String.valueOf(fields.lat)),
						pointJson
								.getInt(String.valueOf(fields.course)),
						pointJson
								.getInt(String.valueOf(fields.speed)),
						pointJson
								.getString(String.valueOf(fields.status)));
				this.listener.onRecord(point);
			}
			return true;
		} catch (JSONException e) {
			Logger.log("SingleDeviceTrack disposeData jsonobject error");
			e.printStackTrace();
			this.listener.onError();
		}
		return false;
	}

	/**
	 * The first tick is sent without delay, so onTick fires at once. With interval 3 the ticks
	 * give onTick(2), onTick(1), then a fetch and a reset to 3. Each call starts its own
	 * self-rescheduling chain of messages.
	 */
	public final void startCountdown() {
		if (this.interval > 0) {
			this.remaining = this.interval;
			Message localMessage = new Message();
			localMessage.what = 1;
			this.timer.sendMessage(localMessage);
		}
	}

	public final void stopCountdown() {
		// Removes every queued tick and so ends the loop; a request already in flight is not
		// cancelled.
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

	/**
	 * Brings the next fetch forward. With remaining capped at 2, the next tick gives onTick(1) and
	 * the one after that fetches; values of 2 or less are left alone.
	 */
	public final void capRemaining() {
		if (this.remaining > 2)
			this.remaining = 2;
	}
}
