/*
 * Fetches the customer's name and type for a customer ID in one request. sendData sends customID
 * and the service key, and UserInfoRequestCallback hands the reply to disposeData. disposeData
 * calls either listener.onResult or listener.onFailure, so exactly one of them runs per reply.
 */
package com.synedex.tuqiang2_ak100.net;

import com.synedex.tuqiang2_ak100.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserInfo 
{
	UserInfoListener listener = null;
	HttpTask request = null;
	
	private int userType = 0;
	private int customId = 0;

	public UserInfo(int customID, int userType, UserInfoListener listener) {
		this.userType = userType;
		this.customId = customID;
		this.listener = listener;
	}
	
	/**
	 * All five fields are read before success is checked, so a reply missing any of them fails
	 * even when success is false; a false success also falls through to onFailure.
	 */
	final boolean disposeData(String data) {
		try {
			Logger.log("UserInfo disposeData=" + data.toString());
			JSONObject response = new JSONObject(data.toString());
			int version = response.getInt("version");
			boolean success = response.getBoolean("success");
			int customID = response.getInt("customID");
			String customName = response.getString("customName");
			String customType = response.getString("customType");
			
			if (success) {
				this.listener.onResult(version, customID, customName, customType);
				return true;
			}
		} catch (JSONException e) {
		    Logger.log("login disposeData jsonobject error");
			e.printStackTrace();
		}
		this.listener.onFailure();
		return false;
	}
	
	/**
	 * Detaches and forgets a request still in flight so at most one is tracked.
	 */
	private void cancelRequest() {
		if (request != null) {
			Logger.log("UserInfo cancle");
			request.clearListener();
    		request = null;
    	}
	}

	
	public void stop() 
	{
		Logger.log("UserInfo stop");
		cancelRequest();
	}


	public void sendData() {
		Logger.log("UserInfo sendData");
		cancelRequest();
		Map<String,String> params = new HashMap<String, String>();
		params.put("version", "0");
		params.put("customID", String.valueOf(customId));
		params.put("serviceKey",  LoginManager.getServiceKey());
		request = new HttpTask("http://api.tracking.example/ajax/MobileService.aspx?method=getCustomerInfo",
				HttpMethod.GET, params,new UserInfoRequestCallback(this));
		request.start();
	}
}
