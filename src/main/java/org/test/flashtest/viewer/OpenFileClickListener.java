/*
 * Click handler that loads AniImageViewerActivity's current file through loadFile, only when a
 * file is set and readable.
 */
package org.test.flashtest.viewer;

import android.view.View;

final class OpenFileClickListener implements View.OnClickListener {
    final AniImageViewerActivity activity;
    OpenFileClickListener(AniImageViewerActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(View view) {
        if (activity.currentFile != null && activity.currentFile.canRead()) {
            activity.loadFile(activity.currentFile);
        }
    }
}
