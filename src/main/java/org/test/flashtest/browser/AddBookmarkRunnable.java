/*
 * Adds the entry's path and name as a bookmark through the app database on the calling thread,
 * then posts BookmarkAddedRunnable to the activity's UI thread; that runnable reaches the activity
 * through this object's parent field.
 */
package org.test.flashtest.browser;

import org.test.flashtest.ImageViewerApp;

final class AddBookmarkRunnable implements Runnable {
	final ActionCallback parent;
	private final FileEntry item;

	AddBookmarkRunnable(ActionCallback parent, FileEntry item) {
		this.parent = parent;
		this.item = item;
	}

	@Override
	public final void run() {
		// Runs on the worker. The command bar update is posted only when addFolder reports
		// success.
		if (ImageViewerApp.getDatabase().getBookmarks().addBookmark(item.path, item.name)) {
			parent.activity.runOnUiThread(new BookmarkAddedRunnable(this));
		}
	}
}
