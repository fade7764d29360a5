/*
 * Dialog button listener on the main activity that only cancels the dialog.
 */
package com.synedex.tuqiang2_ak100;

import android.content.DialogInterface;

// 取消
final class MainCancelDialogListener implements DialogInterface.OnClickListener {

	private ECarMain activity;

	MainCancelDialogListener(ECarMain activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
