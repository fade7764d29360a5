/*
 * Downloads a device's recorded track between two times, asking for at most 500 points per
 * request. HistoryPlayCallback passes each reply to disposeData, which appends the points and
 * tells listener whether a full page came back. On a failed request it schedules a retry three
 * seconds later through HistoryPlayHandler. The callback and handler use request, retryCount,
 * maxRetries and listener directly.
 */
package com.synedex.tuqiang2_ak100.net;

import android.os.Handler;
import android.os.Message;

import com.synedex.tuqiang2_ak100.utils.Logger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HistoryPlay {

	HttpTask request = null;

    private int deviceId;
	private String mapType;
	private long startTime;
	private long stopTime;
    private int pageLimit;
    int maxRetries = 3;      //出错时最大重试次数
    int retryCount = 0;      //当前重试次数，出错时加1，成功时清0
    private long beginTime = 0;   //当前查询起始时间
    private long endTime = 0;     //当前查询结束时间
    /**
     * Points from every successful reply collect here, and the same list is handed to listener
     * each time.
     */
    private LinkedList points;
    //定时器
    private Handler handler = new HistoryPlayHandler(this);

	HistoryListener listener;
    
	public HistoryPlay(int deviceID, String mapType, long startTime, long stopTime, HistoryListener listener) {
		this.deviceId = deviceID;
		this.mapType = mapType;
		this.startTime = startTime;
		this.stopTime = stopTime;
		//每次查询最多返回的点数
		this.pageLimit = 500;
		this.listener = listener;
		maxRetries = 3;
		retryCount = 0;
		beginTime = startTime;
	    endTime = stopTime;
	    points = new LinkedList();
	}

	final boolean disposeData(String data) {
		// A queued retry is cancelled first so it cannot fire after a reply has arrived.
		cancelScheduled();
		try {
			Logger.log("HistoryPlay disposeData=" + data.toString());
			JSONObject json = new JSONObject(data.toString());
			int version = json.getInt("version");
			
			TrackConfig config = new TrackConfig(this);
			JSONObject paramsJson = json.getJSONObject("key");
			config.dateTime = paramsJson.getInt("dateTime");
			config.lng = paramsJson.getInt("lng");
			config.lat = paramsJson.getInt("lat");
			config.speed = paramsJson.getInt("speed");

			JSONArray  jsonArray = json.getJSONArray("values");
			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				GpsPoint point = new GpsPoint(this);
				JSONObject pointJson = jsonArray.getJSONObject(i);
				// As with the key object elsewhere, key.dateTime names the property that holds the
				// time; for example a value of 0 means each point's time is read from "0".
				point.timestamp = pointJson.getLong(String.valueOf(config.dateTime));
				point.longitude = pointJson.getDouble(String.valueOf(config.lng));
				point.latitude = pointJson.getDouble(String.valueOf(config.lat));
				point.speed = pointJson.getInt(String.valueOf(config.speed));
				points.add(point);
			}
			if (count < pageLimit) {//当前查询结束
				listener.onData(this.points, false);
			}
			else 
			{
				// A reply of 500 or more points reports more as true; 499 or fewer reports false.
				listener.onData(this.points, true);
			}
			return true;
		} catch (JSONException e) {
			Logger.log("HistoryPlay disposeData jsonobject error");
			e.printStackTrace();
		}
		// A parse error does not retry; it reports onError at once.
		listener.onError();
		return false;
	}

	private void cancelScheduled() {
		handler.removeMessages(1);
	}


	private void cancelRequest() {
		if (request != null) {
			Logger.log("SingleDeviceTrack cancle");
			request.clearListener();
			request = null;
		}
	}


	public void start() {
		Logger.log("HistoryPlay start");
		sendData();
	}
	public void stop() {
		Logger.log("HistoryPlay stop");
		cancelRequest();
		cancelScheduled();
	}

	/**
	 * Queues a retry three seconds out, which HistoryPlayHandler answers by calling sendData again
	 * with the same range.
	 */
	public void scheduleNext() {
		Message localMessage = new Message();
		localMessage.what = 1;
		this.handler.sendMessageDelayed(localMessage, 3000L);
	}
	
	/**
	 * beginTime and endTime hold the constructor's range, and pageLimit caps the points in one
	 * reply.
	 */
	public void sendData() {
		Logger.log("HistoryPlay sendData");
		cancelRequest();
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", "0");
		params.put("deviceID", String.valueOf(deviceId));
		params.put("mapType", mapType);
		params.put("beginTime", String.valueOf(beginTime));
		params.put("endTime", String.valueOf(endTime));
		params.put("limit", String.valueOf(pageLimit));
		params.put("serviceKey",  LoginManager.getServiceKey());
		request = new HttpTask("http://api.tracking.example/ajax/MobileService.aspx?method=getHistoryLocationInfo", 
				 HttpMethod.GET, params,new HistoryPlayCallback(this));
		request.start();
	}
}
