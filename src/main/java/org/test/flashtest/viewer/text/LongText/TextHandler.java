/*
 * Handler bound to the looper of the thread that creates it; it keeps a link to its text activity.
 */
package org.test.flashtest.viewer.text.LongText;

import android.os.Handler;

final class TextHandler extends Handler {
    final ActText activity;

    TextHandler(final ActText activity) {
        this.activity = activity;
    }
}
