/*
 * Editor action listener for the login fields; returning false leaves every action, such as the
 * enter key, to the text view's default handling.
 */
package com.synedex.tuqiang2_ak100;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 *登录编辑动作监听
 */
final class LoginEditorActionListener implements TextView.OnEditorActionListener {

	private LoginActivity activity;

	LoginEditorActionListener(LoginActivity loginActivity) {
		this.activity = loginActivity;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		return false;
	}
}
