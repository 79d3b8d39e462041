/*
 * Saves a confirmed new bookmark as a row in the bookmark table, stamped with the current time; a
 * cancelled dialog writes nothing.
 */
package org.test.flashtest.viewer.text.LongText;

import android.content.ContentValues;

final class InsertBookmarkListener implements BookmarkCallback {
    final ActText activity;

    InsertBookmarkListener(final ActText activity) {
        this.activity = activity;
    }

    @Override
    public final void commit(Bookmark bookmark, boolean ok) {
        if (ok) {
            ContentValues values = new ContentValues();
            // uri and caption must be non-null here, because toString is called on both.
            values.put("uri", bookmark.uri.toString());
            values.put("lno", Integer.valueOf(bookmark.lineNo));
            values.put("fname", bookmark.fileName);
            values.put("caption", bookmark.caption.toString());
            // ctime is stored in milliseconds since the epoch.
            values.put("ctime", Long.valueOf(System.currentTimeMillis()));
            this.activity.db.insert("bookmark", null, values);
        }
    }
}
