/*
 * Handles a SplashActivity dialog button: any button cancels the dialog and then finishes the
 * activity, since which is ignored.
 */
package com.synedex.tuqiang2_ak100;

import android.content.DialogInterface;

final class CancelAndFinishListener implements DialogInterface.OnClickListener {
    private SplashActivity activity;

    CancelAndFinishListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.activity.finish();
    }
}
