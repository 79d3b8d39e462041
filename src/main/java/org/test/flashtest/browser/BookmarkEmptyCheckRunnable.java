/*
 * Refreshes the activity's bookmarkCount from the database; when none remain, it posts
 * HideBookmarkButtonRunnable to the UI thread. Any nonzero count posts nothing.
 */
package org.test.flashtest.browser;

import org.test.flashtest.ImageViewerApp;

final class BookmarkEmptyCheckRunnable implements Runnable {
	final NavigateCallback task;

	BookmarkEmptyCheckRunnable(NavigateCallback task) {
		this.task = task;
	}

	@Override
	public final void run() {
		// HideBookmarkButtonRunnable is posted only when the count is exactly 0.
		this.task.activity.bookmarkCount = ImageViewerApp.getDatabase().getBookmarks().getCount();
		if (this.task.activity.bookmarkCount == 0)
			this.task.activity.runOnUiThread(new HideBookmarkButtonRunnable(this));
	}
}
