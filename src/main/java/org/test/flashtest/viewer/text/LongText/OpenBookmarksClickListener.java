/*
 * Opens the bookmark list screen for a result with request code 1. If no activity can handle the
 * intent, a short toast shows the no_activity message instead of letting the exception escape.
 */
package org.test.flashtest.viewer.text.LongText;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import org.sellatec.filemanager.R;

final class OpenBookmarksClickListener implements View.OnClickListener {
    final ActMain activity;

    OpenBookmarksClickListener(final ActMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        try {
            // Request code 1 lets the result handler tell this result apart from the file picker's
            // code 2.
            this.activity.startActivityForResult(new Intent(this.activity, ActBookmark.class), 1);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.activity, this.activity.getText(R.string.no_activity), Toast.LENGTH_SHORT).show();
        }
    }
}
