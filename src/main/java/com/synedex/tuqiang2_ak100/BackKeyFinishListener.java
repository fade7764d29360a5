/*
 * Lets the back key close a SplashActivity dialog: the key cancels the dialog, then finishes the
 * activity it belongs to.
 */
package com.synedex.tuqiang2_ak100;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyFinishListener implements DialogInterface.OnKeyListener {
    private SplashActivity activity;

    BackKeyFinishListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.cancel();
            this.activity.finish();
        }
        // The result is false for every key, so the dialog's own key handling still runs after
        // this listener.
        return false;
    }
}
