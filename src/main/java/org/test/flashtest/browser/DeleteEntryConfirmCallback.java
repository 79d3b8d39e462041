/*
 * Receives the delete dialog's answer for one FileEntry. When the answer is true, it deletes the
 * file or folder with its contents and refreshes the browser.
 */
package org.test.flashtest.browser;

import org.test.flashtest.browser.extras.ExtrasHolder;
import org.test.flashtest.fileutil.FileHelper;

final class DeleteEntryConfirmCallback extends ExtrasHolder {
	final ActionCallback parent;
	private final FileEntry item;

	DeleteEntryConfirmCallback(ActionCallback parent, FileEntry item) {
		this.parent = parent;
		this.item = item;
	}

	@Override
	public final void run(Object result) {
		// The listing is refreshed only when deletion was confirmed, the file still exists and
		// deleteRecursively reports success. Exceptions are logged.
		boolean confirmed = (Boolean) result;
		if (confirmed && item.file.exists()) {
			try {
				if (FileHelper.deleteRecursively(item.file)) {
					parent.activity.checkStorageAndBrowse();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
