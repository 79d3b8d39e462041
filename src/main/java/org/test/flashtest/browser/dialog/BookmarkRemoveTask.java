/*
 * Deletes a bookmark chosen in the bookmark dialog from the app database. If the delete succeeds,
 * it rereads all bookmarks and hands them to BookmarkListUpdater on the UI thread.
 */
package org.test.flashtest.browser.dialog;

import java.util.Vector;

import org.test.flashtest.ImageViewerApp;
import org.test.flashtest.bookmark.BookmarkItem;

/**
 * Removes the bookmark at the given position and reloads the list on success.
 */
final class BookmarkRemoveTask implements Runnable {
	
	final BookmarkDialog dialog;
	private final Integer position;

	BookmarkRemoveTask(BookmarkDialog dialog, Integer position) {
		this.dialog = dialog;
		this.position = position;
	}
	
	@Override
	public void run() {
		// position indexes dialog.items, but the item's path, not its position, is the key used
		// for removal.
		BookmarkItem item = (BookmarkItem) dialog.items.get(position);
		// A false return leaves the dialog's list unchanged and posts nothing.
		if (ImageViewerApp.getDatabase().getBookmarks().removeByFolder(item.path)) {
			@SuppressWarnings("unchecked")
			Vector<BookmarkItem> items = (Vector<BookmarkItem>) ImageViewerApp.getDatabase().getBookmarks().getBookmarks();
			dialog.activity.runOnUiThread(new BookmarkListUpdater(this, items));
		}
	}

}
