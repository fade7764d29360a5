package com.synedex.tuqiang2_ak100.net;

import com.synedex.tuqiang2_ak100.utils.Logger;

final class DeviceInfoCallback implements RequestCallback {
	private DeviceInfo owner;

	DeviceInfoCallback(DeviceInfo paramDeviceInfo) {
		this.owner = paramDeviceInfo;
	}

	@Override
	public final void onFailure(ErrorType paramErrorType,
			String paramString) {
		Logger.log("DeviceInfo reasion=" + paramErrorType.toString()
				+ ",error_string=" + paramString);
		this.owner.listener.onError();
		this.owner.request = null;
	}

	@Override
	public final void onSuccess(String paramString) {
		this.owner.disposeData(paramString);
		this.owner.request = null;
	}
}
