/*
 * Saves a confirmed caption edit to an existing bookmark row, matched by its row id. It also
 * refreshes the modification time and requeries the cursor so the list shows the change.
 */
package org.test.flashtest.viewer.text.LongText;

import android.content.ContentValues;

final class UpdateBookmarkListener implements BookmarkCallback {
    final ActBookmark activity;

    UpdateBookmarkListener(final ActBookmark activity) {
        this.activity = activity;
    }

    @Override
    public final void commit(Bookmark bookmark, boolean ok) {
        if (ok) {
            ContentValues values = new ContentValues();
            values.put("caption", bookmark.caption.toString());
            values.put("ctime", Long.valueOf(System.currentTimeMillis()));
            // rowId is passed as the bound argument for the _id=? placeholder.
            this.activity.db.update("bookmark", values, "_id=?", new String[]{Long.toString(bookmark.rowId)});
            // requery reloads the cursor's rows in place.
            this.activity.cursor.requery();
        }
    }
}
