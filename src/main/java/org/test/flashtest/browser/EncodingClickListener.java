/*
 * Handles a tap in the encoding list built by EncodingChooser, and reaches the activity and file
 * through the chooser's detector task.
 */
package org.test.flashtest.browser;

import android.content.DialogInterface;

import org.test.flashtest.fileutil.FileHelper;

final class EncodingClickListener implements DialogInterface.OnClickListener {
	private final EncodingChooser task;

	EncodingClickListener(EncodingChooser task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// Only an index inside detectedEncodings opens the file. Any other value just dismisses the
		// progress.
		if ((paramInt >= 0) && (paramInt < this.task.task.activity.detectedEncodings.length)) {
			// The picked name is stored on the activity before opening, so chosenEncoding matches
			// the encoding the file was opened with.
			this.task.task.activity.chosenEncoding = this.task.task.activity.detectedEncodings[paramInt];
			FileHelper.openTextFile(this.task.task.activity, this.task.task.file, this.task.task.activity.chosenEncoding, true);
		} else {
			SearchActivity.finishEncodingCheck(this.task.task.activity);
		}
	}
}
