/*
 * Lets a dialog shown by ECarMain send the user to the system wireless settings; the ECarMain
 * given at construction is the activity that starts the settings screen.
 */
package com.synedex.tuqiang2_ak100;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Dialog button listener that opens the system wireless settings screen.
 */
final class MainWirelessSettingsListener implements DialogInterface.OnClickListener {
    /**
     * Held for the listener's lifetime and used only to call startActivity.
     */
    private ECarMain ecarMain;

    MainWirelessSettingsListener(ECarMain ecarMain) {
        this.ecarMain = ecarMain;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The button index is ignored, so any button wired to this listener opens the settings.
        this.ecarMain.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}
