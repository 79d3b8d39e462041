/*
 * Cancel listener for the encoding chooser dialog. It reaches the SearchActivity through the
 * chooser's task to end the encoding check.
 */
package org.test.flashtest.browser;

import android.content.DialogInterface;

final class SearchEncodingCancelListener implements DialogInterface.OnCancelListener {
	/**
	 * The chooser whose task field leads to the activity.
	 */
	private final EncodingChooser task;

	SearchEncodingCancelListener(EncodingChooser task) {
		this.task = task;
	}

	@Override
	public final void onCancel(DialogInterface paramDialogInterface) {
		// Backing out of the encoding list opens nothing. Only the progress indicator is
		// dismissed.
		SearchActivity.finishEncodingCheck(this.task.task.activity);
	}
}
