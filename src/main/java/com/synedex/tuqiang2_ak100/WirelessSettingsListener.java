/*
 * Dialog button listener on the login screen that opens the system wireless settings screen.
 */
package com.synedex.tuqiang2_ak100;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * 设置对话框监听
 */
final class WirelessSettingsListener implements DialogInterface.OnClickListener {
	private LoginActivity activity;

	WirelessSettingsListener(LoginActivity loginActivity) {
		this.activity = loginActivity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		this.activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
}
