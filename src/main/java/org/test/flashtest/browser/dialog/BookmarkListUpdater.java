/*
 * A Runnable that swaps the whole content of the bookmark dialog's item list for the given vector,
 * then tells the adapter to redraw.
 */
package org.test.flashtest.browser.dialog;

import java.util.Vector;

import org.test.flashtest.bookmark.BookmarkItem;

final class BookmarkListUpdater implements Runnable {

	final BookmarkRemoveTask task;
	private final Vector<BookmarkItem> items;

	BookmarkListUpdater(BookmarkRemoveTask task, Vector<BookmarkItem> items) {
		this.task = task;
		this.items = items;
	}
	
	@Override
	public void run() {
		// The list is emptied and refilled in place, and only then is the adapter notified, so it
		// redraws from the finished list.
		task.dialog.items.clear();
		task.dialog.items.addAll(items);
		task.dialog.adapter.notifyDataSetChanged();
	}
	
}
