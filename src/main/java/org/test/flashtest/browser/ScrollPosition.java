/*
 * Holds a list position as a row index plus an offset, tied to the browser activity that created
 * it.
 */
package org.test.flashtest.browser;

final class ScrollPosition {
    final FileBrowserActivity activity;

    public int index;
    public int offset;

    public ScrollPosition(FileBrowserActivity activity, int index, int offset) {
        this.activity = activity;
        this.index = index;
        this.offset = offset;
    }
}
