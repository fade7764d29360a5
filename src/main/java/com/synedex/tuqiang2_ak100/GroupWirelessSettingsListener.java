/*
 * Lets a dialog on the group page send the user to the system wireless settings, using the group
 * activity given at construction to start that screen.
 */
package com.synedex.tuqiang2_ak100;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class GroupWirelessSettingsListener implements
		DialogInterface.OnClickListener {

	/**
	 * Used only to start the settings activity.
	 */
	private ECarGroupActivity activity;

	GroupWirelessSettingsListener(ECarGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Opens the system wireless settings screen, whichever button was pressed.
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		activity.startActivity(intent);
	}
	
}
