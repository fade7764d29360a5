/*
 * Button handler that switches the main activity to the monitor mode it reports as current,
 * restoring that mode's view.
 */
package com.synedex.tuqiang2_ak100;

import android.view.View;

// 恢复模式
final class ModeRestoreClickListener implements View.OnClickListener {

	private ECarMapActivity activity;

	ModeRestoreClickListener(ECarMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ECarMain.getInstance().switchMode(ECarMain.getInstance().getMonitorMode());
	}
	
}
