/*
 * Receives the login outcome for SplashActivity. An error shows the dialog whose id is held in
 * sendFailDialogId. A result is stored in loginSuccess and customId before
 * SplashActivity.handleLoginResult processes it.
 */
package com.synedex.tuqiang2_ak100;

import com.synedex.tuqiang2_ak100.net.LoginListener;

final class LoginCallback implements LoginListener {
    private SplashActivity activity;

    LoginCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError() {
        // With no activity, both callbacks only write a log line.
        if (this.activity != null) {
            this.activity.showDialog(this.activity.sendFailDialogId);
        } else {
            SplashActivity.logInfo("Test:error");
        }
    }

    @Override
    public final void onResult(boolean success, int customId) {
        // Results are stored before handleLoginResult is called, and the log line reads them back.
        if (this.activity != null) {
            this.activity.loginSuccess = success;
            this.activity.customId = customId;
            SplashActivity.logInfo("mloginSucess=" + this.activity.loginSuccess + ", mCustomID=" + this.activity.customId);
            // handleLoginResult is static and takes the activity, reading the two fields just set.
            SplashActivity.handleLoginResult(this.activity);
        } else {
            SplashActivity.logInfo("Test:error1");
        }
    }
}
