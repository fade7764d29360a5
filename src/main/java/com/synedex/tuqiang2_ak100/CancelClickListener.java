/*
 * Dialog button listener for the version upgrade prompt; it cancels the dialog, so no upgrade is
 * started.
 */
package com.synedex.tuqiang2_ak100;

import android.content.DialogInterface;

/**
 *取消版本升级单机监听
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
	private VersionCheckCallback owner;

	CancelClickListener(VersionCheckCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
