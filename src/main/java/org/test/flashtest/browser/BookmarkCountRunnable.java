/*
 * Stores the database's bookmark count in the activity's bookmarkCount field before posting
 * ShowBookmarkButtonRunnable, so the UI runnable can read the fresh count from the activity.
 */
package org.test.flashtest.browser;

import org.test.flashtest.ImageViewerApp;

final class BookmarkCountRunnable implements Runnable {
	final FileBrowserActivity activity;

	BookmarkCountRunnable(FileBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Counts bookmarks on the calling thread. The UI change is posted only when the count is
		// positive.
		this.activity.bookmarkCount = ImageViewerApp.getDatabase().getBookmarks().getCount();
		if (this.activity.bookmarkCount > 0) {
			this.activity.runOnUiThread(new ShowBookmarkButtonRunnable(this));
		}
	}
}
