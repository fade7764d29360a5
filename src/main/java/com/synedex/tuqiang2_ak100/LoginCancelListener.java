/*
 * Dialog button listener on the login screen that cancels the dialog when pressed and does nothing
 * else.
 */
package com.synedex.tuqiang2_ak100;

import android.content.DialogInterface;

/**
 * 登录取消监听
 */
final class LoginCancelListener implements DialogInterface.OnClickListener {
	private LoginActivity activity;

	LoginCancelListener(LoginActivity loginActivity) {
		this.activity = loginActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
