package org.test.flashtest.browser;

import android.content.DialogInterface;

final class DialogConfirmListener implements DialogInterface.OnClickListener {
	private final FileBrowserActivity activity;

	DialogConfirmListener(FileBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// Performs the stored dialog action with true, then closes dialog 3. OverwriteRenameListener
		// closes the same id.
		FileBrowserActivity.saveFile(activity, activity.dialogPath, activity.dialogName, true);
		this.activity.dismissDialog(3);
	}
}
