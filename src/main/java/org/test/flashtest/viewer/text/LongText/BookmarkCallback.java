/*
 * Receives a bookmark when its dialog closes; confirmed is true from the OK button and false from
 * Cancel.
 */
package org.test.flashtest.viewer.text.LongText;

public interface BookmarkCallback {
    void commit(Bookmark bookmark, boolean confirmed);
}
