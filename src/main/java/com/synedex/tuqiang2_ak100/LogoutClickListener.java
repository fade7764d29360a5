/*
 * Logs out by clearing the AutoLogin flag in the private "Login" preferences, then finishing
 * ECarAccountActivity with result code 2.
 */
package com.synedex.tuqiang2_ak100;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

final class LogoutClickListener implements View.OnClickListener {
    private ECarAccountActivity activity;

    LogoutClickListener(ECarAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        SharedPreferences.Editor edit = this.activity.getSharedPreferences("Login", Context.MODE_PRIVATE).edit();
        edit.putBoolean("AutoLogin", false);
        // commit writes the flag before returning, so it is stored before the activity finishes.
        edit.commit();
        this.activity.setResult(2);
        this.activity.finish();
    }
}
