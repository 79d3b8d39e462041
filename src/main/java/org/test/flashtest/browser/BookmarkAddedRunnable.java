/*
 * Shows the command bar, with argument 1, on the UI thread after AddBookmarkRunnable added a
 * bookmark, reaching the activity through the task's parent.
 */
package org.test.flashtest.browser;

final class BookmarkAddedRunnable implements Runnable {
	final AddBookmarkRunnable task;

	BookmarkAddedRunnable(AddBookmarkRunnable task) {
		this.task = task;
	}

	@Override
	public final void run() {
		// Runs on the UI thread, and only after a folder was added to the folder table.
		this.task.parent.activity.setCommandBarVisible(true, 1);
	}
}
