/*
 * Fetches the latest positions of all devices under one customer and, when given a positive
 * refresh interval, fetches them again on a countdown. start sends one request at once and posts
 * the first tick to AllTrackHandler. Each second that handler lowers remainingSeconds, reports it
 * through listener.onProgress and calls sendData when it reaches zero. Replies pass through
 * AllTrackCallback into disposeData, which builds a list of points for listener.onResult; the
 * callback and handler use this class's package-private fields.
 */
package com.synedex.tuqiang2_ak100.net;

import android.os.Handler;
import android.os.Message;

import com.synedex.tuqiang2_ak100.utils.DeviceTrackPoint;
import com.synedex.tuqiang2_ak100.utils.Logger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AllDeviceTrack {

	HttpTask request = null;
	TrackDataListener listener;
	Handler handler = new AllTrackHandler(this);

    private int customId = 0;
	private String mapType;
	int remainingSeconds;
	int refreshInterval = 60;   //刷新间隔秒数
	
	public AllDeviceTrack(int customID, String mapType, int refreshInterval,
			TrackDataListener listener) {
		this.listener = listener;
		this.customId = customID;
		this.mapType = mapType;
		this.refreshInterval = refreshInterval;
	}
	
	/**
	 * The key object maps each field name to a number, and every entry in values stores that field
	 * under the number written as a string; for example if key.lng is 5, each point's longitude is
	 * read from property "5". Any missing or mistyped field throws JSONException, which ends in
	 * listener.onError and false instead of a partial list.
	 */
	final boolean disposeData(String data) {
		try {
			Logger.log("AllDeviceTrack disposeData=" + data.toString());
			JSONObject json = new JSONObject(data.toString());
			int version = json.getInt("version");
			
			TrackRecord params = new TrackRecord(this);
			JSONObject paramsJson = json.getJSONObject("key");
			params.deviceId = paramsJson.getInt("deviceID");
			params.dateTime = paramsJson.getInt("dateTime");
			params.sysTime = paramsJson.getInt("sysTime");
			params.heartTime = paramsJson.getInt("heartTime");
			params.serverTime = paramsJson.getInt("serverTime");

			params.longitude = paramsJson.getInt("lng");
			params.latitude = paramsJson.getInt("lat");
			params.course = paramsJson.getInt("course");
			params.speed = paramsJson.getInt("speed");
			params.status = paramsJson.getInt("status");

			LinkedList deviceTracks = new LinkedList();
			JSONArray  jsonArray = json.getJSONArray("values");
			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject valuesJson = jsonArray.getJSONObject(i);
				DeviceTrackPoint point = new DeviceTrackPoint(
						valuesJson.getInt(String.valueOf(params.deviceId)), 
						valuesJson.getLong(String.valueOf(params.dateTime)),
						valuesJson.getLong(String.valueOf(params.sysTime)),
						valuesJson.getLong(String.valueOf(params.heartTime)),
						valuesJson.getLong(String.valueOf(params.serverTime)),
						valuesJson.getDouble(String.valueOf(params.longitude)),
						valuesJson.getDouble(String.valueOf(params.latitude)),
						valuesJson.getInt(String.valueOf(params.course)),
						valuesJson.getInt(String.valueOf(params.speed)),
						valuesJson.getString(String.valueOf(params.status)));
				deviceTracks.add(point);
			}
			listener.onResult(deviceTracks);
			return true;
		} catch (JSONException e) {
			Logger.log("AllDeviceTrack disposeData jsonobject error");
			e.printStackTrace();
		}
		listener.onError();
		return false;
	}

	private void cancelRequest() {
		if (request != null) {
			Logger.log("AllDeviceTrack cancle");
			request.clearListener();
    		request = null;
    	}
	}


	public void start() {
		Logger.log("AllDeviceTrack start");
		sendData();
		// Removing a pending tick first keeps only one countdown running even if start is called
		// twice; with refreshInterval 0 or less only the single request is made.
		cancelRefresh();
		if (refreshInterval > 0) {
			remainingSeconds = refreshInterval;
			Message msg = new Message();
			msg.what = 1;
			// The first tick runs at once, so with refreshInterval 60 the countdown shows 59
			// immediately and the next refresh comes about 59 seconds after start.
			handler.sendMessage(msg);
		}
	}
	public void stop() {
		Logger.log("AllDeviceTrack stop");
		cancelRefresh();
		cancelRequest();
	}

	/**
	 * Each tick posts the next one, so removing the pending message with what 1 ends the loop.
	 */
	public void cancelRefresh() {
		handler.removeMessages(1);
	}
	
	public void sendData() {
		Logger.log("AllDeviceTrack sendData");
		cancelRequest();
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", "0");
		params.put("customID", String.valueOf(customId));
		params.put("mapType", mapType);
		request = new HttpTask("http://api.tracking.example/ajax/MobileService.aspx?method=getMonitorGpsInfo", 
				 HttpMethod.GET, params, new AllTrackCallback(this));
		request.start();
	}
}
