/*
 * Mutable bookmark record passed between the add-bookmark dialog and its commit callbacks.
 */
package org.test.flashtest.viewer.text.LongText;

import android.net.Uri;

final class Bookmark {
    CharSequence caption;
    String fileName;
    int lineNo;
    long rowId;
    Uri uri;

    Bookmark() {
    }
}
