/*
 * Dialog button listener that closes the prompt dialog by dismissing it when pressed.
 */
package com.synedex.tuqiang2_ak100;

import android.content.DialogInterface;

/**
 * 关闭提示对话框监听
 */
final class DismissClickListener implements DialogInterface.OnClickListener {
	private ECarMapActivity activity;

	DismissClickListener(ECarMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
