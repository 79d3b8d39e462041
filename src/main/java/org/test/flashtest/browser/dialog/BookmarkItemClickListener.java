/*
 * Handles a tap on a bookmark row by passing that bookmark's path to the dialog's callback as a
 * one-element array, then dismissing the dialog.
 */
package org.test.flashtest.browser.dialog;

import android.view.View;
import android.widget.AdapterView;

import org.test.flashtest.bookmark.BookmarkItem;

/**
 * OnItemClickListener for the bookmark list
 */
final class BookmarkItemClickListener implements AdapterView.OnItemClickListener {

	final BookmarkDialog dialog;

	BookmarkItemClickListener(BookmarkDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Negative positions are ignored.
		if (position >= 0) {
			BookmarkItem item = (BookmarkItem) dialog.adapter.getItem(position);
			dialog.callback.run(new String[] { item.path });
			dialog.dismiss();
		}
	}

}
