/*
 * Shows one device's details: takes deviceId and address from the launching intent, finds the
 * Device in ECarGroupActivity's shared group list and fills the name, IMEI, validity, plate, model
 * and address views. A static instance lets updateAddress push an address that arrives later,
 * applied only to the device being shown. If the lookup fails, every view keeps its layout
 * default.
 */
package com.synedex.tuqiang2_ak100;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.synedex.tuqiang2_ak100.net.Device;
import com.synedex.tuqiang2_ak100.template.ECarBaseTitleAcy;

public class ECarGroupDetailActivity extends ECarBaseTitleAcy {
	private static ECarGroupDetailActivity instance = null;

	private int deviceId;
	private String address;
	private Device device;
	private TextView effectiveView;// 设备有效性
	private TextView nameView;// 设备名
	private TextView imeiView;
	private TextView licenseView;// 车牌号
	private TextView modelView;// 设备型号

	private TextView addressView;// 设备地址
	private TextView addressExtraView;// 是否获得地址

	public static ECarGroupDetailActivity getInstance() {
		return instance;
	}
	
	/**
	 * Calls for another device id, or with a null or empty address, change nothing; otherwise both
	 * address views are made visible.
	 */
	public final void updateAddress(String address, int deviceId) {
		if (deviceId == this.deviceId) {
			if ((addressView != null) && (address != null) && (address.length() != 0)) {
				addressExtraView.setVisibility(View.VISIBLE);
				addressView.setVisibility(View.VISIBLE);
				addressView.setText(address);
			}
		}
	}

	@Override
	protected final void onTitleBack() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.ecar_detail);

		instance = this;
		setTitleText(getResources().getString(R.string.detail_message));
		initTitleBar();

		// Keys match the extras put by ECarGroupActivity.navigateToDetail.
		deviceId = getIntent().getExtras().getInt("deviceId");
		address = getIntent().getExtras().getString("address");

		nameView = (TextView) findViewById(R.id.devicename);
		imeiView = (TextView) findViewById(R.id.devicenameImei);

		effectiveView = (TextView) findViewById(R.id.boolean_deviceeffc);
		licenseView = (TextView) findViewById(R.id.license_name);
		modelView = (TextView) findViewById(R.id.device_model);

		addressView = (TextView) findViewById(R.id.device_address);// 实时位置
		addressExtraView = (TextView) findViewById(R.id.device_addressaa);

		device = ECarGroupActivity.findDeviceById(deviceId);
		if (device != null) {
			nameView.setText(device.deviceName);
			imeiView.setText(device.imei);

			if (device.validated) {
				effectiveView.setText(getResources().getString(
						R.string.effective_true));
			} else if (!device.validated) {
				effectiveView.setText(getResources().getString(
						R.string.effective_false));
			}

			String licenseNum = device.carNum;
			// An empty plate or the literal text "null" shows the no-plate string instead.
			if (licenseNum.equals("") || licenseNum.equals("null")) {
				licenseView.setText(R.string.no_car_num);
			} else {
				licenseView.setText(device.carNum);
			}

			modelView.setText(device.deviceType);

			// 得到地址
			if ((address != null) && (address.length() != 0)) {
				addressExtraView.setVisibility(View.VISIBLE);
				addressView.setVisibility(View.VISIBLE);
				addressView.setText(address);
			} 

		}
	}

	@Override
	protected void onDestroy() {
		Log.e("ECarAccountActivity", "ECarAccountActivity destory");
		// Cleared so getInstance returns null once this screen is gone, and updateAddress is no
		// longer reached through it.
		instance = null;
		super.onDestroy();
	}

}
