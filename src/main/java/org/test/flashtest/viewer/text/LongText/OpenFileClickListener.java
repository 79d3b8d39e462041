/*
 * Asks the system for an openable text file through a chooser and waits for a result with request
 * code 2; if no handler exists, a toast is shown instead.
 */
package org.test.flashtest.viewer.text.LongText;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import org.sellatec.filemanager.R;

final class OpenFileClickListener implements View.OnClickListener {
    final ActMain activity;

    OpenFileClickListener(final ActMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        try {
            Intent fileintent = new Intent("android.intent.action.GET_CONTENT");
            fileintent.setType("text/*");
            fileintent.addCategory("android.intent.category.OPENABLE");
            // Code 2 tells this result apart from the bookmark screen's code 1.
            this.activity.startActivityForResult(Intent.createChooser(fileintent, "choose text.."), 2);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.activity, this.activity.getText(R.string.no_activity), Toast.LENGTH_SHORT).show();
        }
    }
}
