/*
 * Check-state listener for the login screen whose callback is empty, so toggling the box has no
 * effect through it.
 */
package com.synedex.tuqiang2_ak100;

import android.widget.CompoundButton;

/**
 * 登录勾选监听
 */
final class LoginCheckedListener implements CompoundButton.OnCheckedChangeListener {

	private LoginActivity activity;

	LoginCheckedListener(LoginActivity loginActivity) {
		this.activity = loginActivity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
	}
}
