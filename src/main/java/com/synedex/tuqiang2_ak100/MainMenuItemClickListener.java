/*
 * Handles the main popup menu. Position 0 opens the account screen for a result with request code
 * 1, and position 1 opens the about screen. Any click then posts the delayed thread that closes
 * the popup.
 */
package com.synedex.tuqiang2_ak100;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

// 账号信息、关于
final class MainMenuItemClickListener implements AdapterView.OnItemClickListener {

	private ECarMain activity;

	MainMenuItemClickListener(ECarMain activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		/*
		 * 功能 账号信息
		 */
		case 0:
			Intent accountIntent = new Intent();
			accountIntent.setClass(activity, ECarAccountActivity.class);
			activity.startActivityForResult(accountIntent, 1);
			break;
		/*
		 * 功能 关于
		 */
		case 1:
			activity.startActivity(new Intent(activity, ECarAboutActivity.class));
			break;
		}
		activity.postDelayedThread();
	}
}
