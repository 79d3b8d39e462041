/*
 * Runnable that, given a BookmarkCountRunnable, shows the command bar of that task's activity.
 */
package org.test.flashtest.browser;

final class ShowBookmarkButtonRunnable implements Runnable {
	final BookmarkCountRunnable task;

	ShowBookmarkButtonRunnable(BookmarkCountRunnable task) {
		this.task = task;
	}

	@Override
	public final void run() {
		// Counterpart of HideBookmarkButtonRunnable. Shows the command bar when there are
		// bookmarks.
		this.task.activity.setCommandBarVisible(true, 1);
	}
}
