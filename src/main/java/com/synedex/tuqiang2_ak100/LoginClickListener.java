/*
 * Button listener that starts a login by calling the login activity's doLogin on every click.
 */
package com.synedex.tuqiang2_ak100;

import android.view.View;

final class LoginClickListener implements View.OnClickListener {

	private LoginActivity activity;

	LoginClickListener(LoginActivity loginActivity) {
		this.activity = loginActivity;
	}

	@Override
	public final void onClick(View view) {

		activity.doLogin();
	}
}
