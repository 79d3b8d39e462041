/*
 * Takes the answer from the extract dialog and starts the archive progress dialog. results[0] is
 * the destination folder and results[1] is passed after the file type. A null array, or one with
 * fewer than two items, extracts nothing. ExtractDoneCallback gets the same array so it can browse
 * to the destination afterwards.
 */
package org.test.flashtest.browser;

import java.io.File;

import org.test.flashtest.browser.dialog.ArchiveProgressDialog;
import org.test.flashtest.browser.extras.ExtrasHolder;

final class ExtractCallback extends ExtrasHolder {
	final FileBrowserActivity activity;
	private final FileEntry item;

	ExtractCallback(FileBrowserActivity activity, FileEntry item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void run(Object result) {
		String[] results = (String[]) result;
		if ((results == null) || (results.length < 2))
			return;
		ArchiveProgressDialog.create(this.activity, "Extract", this.item.file, new File(results[0]), this.item.fileType, results[1], new ExtractDoneCallback(this,
				results));
	}
}
