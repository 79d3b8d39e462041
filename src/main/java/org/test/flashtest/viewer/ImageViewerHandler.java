/*
 * Handles messages for ImageViewerActivity on the thread that created the handler; message 1, sent
 * by ImageViewerTimer when its countdown expires, hides the info display, and other codes are
 * ignored.
 */
package org.test.flashtest.viewer;

import android.os.Handler;
import android.os.Message;

final class ImageViewerHandler extends Handler {
    final ImageViewerActivity activity;
    ImageViewerHandler(ImageViewerActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            activity.setInfoVisible(false);
            break;
        default:
            break;
        }
    }
}
