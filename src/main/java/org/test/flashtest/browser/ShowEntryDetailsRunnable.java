/*
 * Final step of a file-details request, run after FileDetailsTask has built the title and text. It
 * closes the progress dialog and opens the details dialog with those strings, an icon and the
 * task's thumbnail.
 */
package org.test.flashtest.browser;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.test.flashtest.browser.dialog.DialogHelper;

final class ShowEntryDetailsRunnable implements Runnable {
	private final String title;
	private final String details;
	/**
	 * Supplies the activity and the thumbnail bitmap handed to showDetailDialog.
	 */
	final FileDetailsTask task;
	private final FileEntry item;

	ShowEntryDetailsRunnable(FileDetailsTask task, FileEntry item, String title, String details) {
		this.task = task;
		this.item = item;
		this.title = title;
		this.details = details;
	}

	@Override
	public final void run() {
		// The progress dialog is dismissed before the details dialog is shown.
		task.activity.dismissProgressDialog();

		// The dialog icon comes from the entry's own thumbnail, falling back to the system info
		// icon. The task's video thumbnail is passed separately.
		Drawable icon = null;
		if (item.thumbnail != null) {
			// Built from the entry's own bitmap, so the dialog icon matches what the list shows
			// for that entry.
			icon = new BitmapDrawable(this.item.thumbnail);
		}
		if (icon == null) {
			icon = this.task.activity.getResources().getDrawable(android.R.drawable.ic_dialog_info);
		}
		DialogHelper.showDetailDialog(task.activity, title, details, icon, task.thumbnail);
	}
}
