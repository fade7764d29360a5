/*
 * Loads the customer's device list in one request and sorts the devices into groups. sendData
 * sends customID and the service key and hands DeviceInfoCallback this object. disposeData turns
 * the reply into a list of DeviceGroup objects, each holding its devices, for listener.onResult,
 * or calls listener.onError when parsing fails.
 */
package com.synedex.tuqiang2_ak100.net;

import com.synedex.tuqiang2_ak100.ECarApp;
import com.synedex.tuqiang2_ak100.R;
import com.synedex.tuqiang2_ak100.utils.DeviceState;
import com.synedex.tuqiang2_ak100.utils.Logger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo {

	private int userType = 0;
	private int customId = 0;    // 用户 ID
	HttpTask request = null;

	public DeviceInfo(int customID, int userType, DeviceListListener listener) {
		this.userType = userType;
		this.customId = customID;
		this.listener = listener;
	}
	
	DeviceListListener listener;

	/**
	 * Linear search that returns the position of the first group with the given id, or -1 when
	 * none matches or the list is null.
	 */
	private static int findGroupIndex(int groupID, LinkedList groups) {
		if (groups != null) {
			for (int i = 0; i < groups.size(); i++) {
				if (groupID == ((DeviceGroup) groups.get(i)).groupId) {
					return i;
				}
			}
			return -1;
		} 
		return -1;
	}

	/**
	 * The key object maps each field name to a number, and every device entry stores the field
	 * under that number as a string; for example with key.imei equal to 2 the IMEI is read from
	 * property "2". Any missing or mistyped field, including a validity flag that is not boolean,
	 * drops the whole list and reports onError.
	 */
	final boolean disposeData(String data) {
		try {
			Logger.log("DeviceInfo disposeData=" + data.toString());
			JSONObject json = new JSONObject(data.toString());
			int version = json.getInt("version");
			
			TrackParams params = new TrackParams(this); 
			JSONObject keyJson = json.getJSONObject("key");
			params.deviceId = keyJson.getInt("deviceID");
			params.deviceName = keyJson.getInt("deviceName");
			params.imei = keyJson.getInt("imei");
			params.iconType = keyJson.getInt("iconType");
			params.deviceType = keyJson.getInt("deviceType");
			params.isValidate = keyJson.getInt("isValidate");
			params.carNum = keyJson.getInt("carNum");
			params.groupId = keyJson.getInt("groupID");
			
			LinkedList groups = new LinkedList();
			// 默认分组，不属于任何用户分组的设备属于此分组
	        groups.add(new DeviceGroup(0, ECarApp.getInstance().getResources().getString(R.string.default_group)));
	        // The default group sits at index 0 with id 0, so the server's groups follow in reply
	        // order from index 1.
	        JSONArray groupsJson = json.getJSONArray("groups");
	        int groupsCount = groupsJson.length();
	        for (int i = 0; i < groupsCount; i++) {
	        	JSONObject groupJson = groupsJson.getJSONObject(i);
	        	int groupId = groupJson.getInt("groupID");
	        	String groupName = groupJson.getString("groupName");
	        	groups.add(new DeviceGroup(groupId, groupName));
	        }
			JSONArray jsonArray = json.getJSONArray("values");
			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject deviceJson = jsonArray.getJSONObject(i);
				Device device = new Device(this);
				device.deviceId = deviceJson.getInt(String.valueOf(params.deviceId));
				device.deviceName = deviceJson.getString(String.valueOf(params.deviceName));
				device.imei = deviceJson.getString(String.valueOf(params.imei));
				device.iconType = deviceJson.getString(String.valueOf(params.iconType));
				device.deviceType = deviceJson.getString(String.valueOf(params.deviceType));
				device.validated = deviceJson.getBoolean(String.valueOf(params.isValidate));
				device.carNum = deviceJson.getString(String.valueOf(params.carNum));
				device.groupId = deviceJson.getInt(String.valueOf(params.groupId));
				// Every device starts as not online, since nothing read from this reply sets a
				// live state.
				device.state = DeviceState.DEVICE_NOTONLINE;
				// The default group is searched first, so a device with groupID 0 lands in it even
				// if the server also lists a group with id 0; an unknown groupID also falls back
				// to index 0.
				int index = findGroupIndex(device.groupId, groups);
				if (index == -1) {
					// 默认分组，不属于任何用户分组的设备属于此分组
					((DeviceGroup) groups.get(0)).devices.add(device);
				} else {
					((DeviceGroup) groups.get(index)).devices.add(device);
				}
			}
			listener.onResult(groups);
			return true;
		} catch (JSONException e) {
			Logger.log("DeviceInfo disposeData jsonobject error");
			e.printStackTrace();
		}
		listener.onError();
		return false;
	}
	
	private void cancelRequest() {
		if (request != null) {
			Logger.log("DeviceInfo cancle");
			request.clearListener();
    		request = null;
    	}
	}

	
	public void stop() {
		Logger.log("DeviceInfo stop");
		cancelRequest();
	}


	public void sendData() {
		Logger.log("DeviceInfo sendData");
		// An earlier request is detached first so at most one is tracked in request.
		cancelRequest();
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", "0");
		params.put("customID", String.valueOf(customId));
		params.put("serviceKey",  LoginManager.getServiceKey());
		request = new HttpTask("http://api.tracking.example/ajax/MobileService.aspx?method=getMyDevicesInfo", 
				HttpMethod.GET, params, new DeviceInfoCallback(this));
		request.start();
	}
}
