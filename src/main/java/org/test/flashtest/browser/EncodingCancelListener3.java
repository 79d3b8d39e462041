package org.test.flashtest.browser;

import android.content.DialogInterface;

final class EncodingCancelListener3 implements DialogInterface.OnCancelListener {
	private final EncodingChooser task;

	EncodingCancelListener3(EncodingChooser task) {
		this.task = task;
	}

	@Override
	public final void onCancel(DialogInterface paramDialogInterface) {
		// Backing out of the encoding list opens nothing. Only the progress indicator is
		// dismissed.
		SearchActivity.finishEncodingCheck(this.task.task.activity);
	}
}
