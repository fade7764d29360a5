package com.synedex.tuqiang2_ak100;

import android.content.DialogInterface;
import android.content.Intent;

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
		Intent localIntent = new Intent(
				"android.settings.WIRELESS_SETTINGS");
		this.activity.startActivity(localIntent);
	}
}
