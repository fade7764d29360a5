/*
 * Dialog button listener that cancels the dialog it belongs to.
 */
package com.synedex.tuqiang2_ak100;

import android.content.DialogInterface;

// 取消
final class GroupCancelDialogListener implements DialogInterface.OnClickListener {

	private ECarGroupActivity activity;

	GroupCancelDialogListener(ECarGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
	
}
