/*
 * Click handler that shows file details for ImageViewerActivity's current file, only when a file
 * is set and readable.
 */
package org.test.flashtest.viewer;

import android.view.View;

final class ImageViewerOpenClickListener implements View.OnClickListener {
    final ImageViewerActivity activity;
    ImageViewerOpenClickListener(ImageViewerActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(View view) {
        if (activity.currentFile != null && activity.currentFile.canRead()) {
            activity.showFileInfo(activity.currentFile);
        }
    }
}
