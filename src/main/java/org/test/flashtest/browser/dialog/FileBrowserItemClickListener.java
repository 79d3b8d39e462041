/*
 * Handles taps in the file browser dialog's list: it looks up the tapped row's FileEntry in the
 * dialog's adapter and, when that entry is an existing directory, asks the dialog to navigate into
 * it. It keeps no state beyond the dialog it serves.
 */
package org.test.flashtest.browser.dialog;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

import org.test.flashtest.browser.FileEntry;

/**
 * OnItemClickListener for the file list
 */
final class FileBrowserItemClickListener implements AdapterView.OnItemClickListener {

	final FileBrowserDialog dialog;

	FileBrowserItemClickListener(FileBrowserDialog dialog) {
		this.dialog = dialog;
	}

	@Override public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// Only existing directories are opened, including ".." back to the parent. File rows do
		// nothing.
		if (position >= 0) {
			FileEntry entry = (FileEntry) dialog.adapter.getItem(position);
			if (entry != null) {
				File file = entry.file;
				// kind 2: directory
				if (file.exists() && (entry.kind == 2)) {
					dialog.navigateTo(file);
				}
			}
		}
	}
}
