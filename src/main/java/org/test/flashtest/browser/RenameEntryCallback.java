/*
 * Applies the name returned by a rename prompt to one browser entry. A valid name that no file in
 * the current folder already has renames the entry's file, and the activity then rechecks storage
 * and reloads the list.
 */
package org.test.flashtest.browser;

import android.widget.Toast;

import java.io.File;

import org.test.flashtest.browser.extras.ExtrasHolder;
import org.test.flashtest.fileutil.FileHelper;

final class RenameEntryCallback extends ExtrasHolder {
	final ActionCallback parent;
	/**
	 * The entry whose file is given to renameFile. Only its file field is used here.
	 */
	private final FileEntry item;

	RenameEntryCallback(ActionCallback parent, FileEntry item) {
		this.parent = parent;
		this.item = item;
	}

	@Override
	public final void run(Object result) {
		String newName = (String) result;
		try {
			// An invalid name is dropped without any message.
			if (FileHelper.isValidFileName(newName)) {
				// The collision check builds the path from currentFolder. An existing name shows a
				// toast and nothing is renamed.
				File file = new File(parent.activity.currentFolder + File.separator + newName);
				if (file.exists()) {
					String message = String.format(parent.activity.getString(org.sellatec.filemanager.R.string.msg_exist_filename), new Object[] { newName });
					Toast.makeText(parent.activity, message, Toast.LENGTH_SHORT).show();
				} else if (FileHelper.renameFile(this.item.file, newName)) {
					// Only a successful rename reloads the listing. A false return leaves the view
					// unchanged and shows no message.
					parent.activity.checkStorageAndBrowse();
				}
			}
		} catch (Exception e) {
			// Exceptions from the lookup, the toast or the rename are only logged.
			e.printStackTrace();
		}
	}
}
