/*
 * Runs on the UI thread, posted by BookmarkEmptyCheckRunnable, and reaches the activity through
 * two task links.
 */
package org.test.flashtest.browser;

final class HideBookmarkButtonRunnable implements Runnable {
	final BookmarkEmptyCheckRunnable task;

	HideBookmarkButtonRunnable(BookmarkEmptyCheckRunnable task) {
		this.task = task;
	}

	@Override
	public final void run() {
		// Hides the command bar once the folder table is empty.
		this.task.task.activity.setCommandBarVisible(false, 1);
	}
}
