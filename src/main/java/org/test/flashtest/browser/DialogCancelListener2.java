package org.test.flashtest.browser;

import android.content.DialogInterface;

final class DialogCancelListener2 implements DialogInterface.OnClickListener {
	final FileBrowserActivity activity;

	DialogCancelListener2(FileBrowserActivity paramFileBrowserActivity16) {
		this.activity = paramFileBrowserActivity16;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// Applies only the stored dialog name, without performDialogAction, then closes dialog 3.
		FileBrowserActivity.applyDialogName(activity, activity.dialogName);
		this.activity.dismissDialog(3);
	}
}
