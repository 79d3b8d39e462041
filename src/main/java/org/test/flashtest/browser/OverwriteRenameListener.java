/*
 * Handles a dialog button click by passing the activity and its stored dialogName to
 * askForFileName.
 */
package org.test.flashtest.browser;

import android.content.DialogInterface;

final class OverwriteRenameListener implements DialogInterface.OnClickListener {
	final FileBrowserActivity activity;

	OverwriteRenameListener(FileBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// Asks for another file name instead of saving, then closes dialog 3.
		FileBrowserActivity.askForFileName(activity, activity.dialogName);
		this.activity.dismissDialog(3);
	}
}
