/*
 * Handles the destination chosen for a copy, taking a String[] whose first element is the target
 * folder path. Null or empty results do nothing. A target equal to the current folder or to one of
 * the selected paths shows a toast and stops. Otherwise the copy dialog opens with a
 * CopyDoneCallback that keeps the same results.
 */
package org.test.flashtest.browser;

import android.widget.Toast;

import java.util.ArrayList;

import org.sellatec.filemanager.R;
import org.test.flashtest.browser.dialog.FileOperationDialog;
import org.test.flashtest.browser.extras.ExtrasHolder;

final class CopyCallback extends ExtrasHolder {

    final FileBrowserActivity activity;
    /**
     * Paths to copy. They are compared with results[0] by String.equals, so "/a/b" and "/a/b/"
     * count as different.
     */
    private final ArrayList selected;

    CopyCallback(final FileBrowserActivity activity, final ArrayList selected) {
        super();
        this.activity = activity;
        this.selected = selected;
    }

    public final void run(Object object) {
        String results[] = (String[]) object;
        if (results != null && results.length > 0) {
            // first verify that the target folder is not the same as the source folder
            if (!results[0].equals(this.activity.currentFolder.getAbsolutePath())) {
                boolean found = false;
                for (int i = 0; i < selected.size(); i++) {
                    // Stops at the first match, because one match is enough to refuse the paste.
                    if (results[0].equals(selected.get(i))) {
                        found = true;
                        break;
                    }
                }
                // if the chosen folder is found on the selected files, show a notification message and exit
                if (found) {
                    Toast.makeText(this.activity, this.activity.getString(R.string.msg_paste_otherfolder), Toast.LENGTH_SHORT).show();
                } else {
                    FileOperationDialog.showDialog(this.activity, FileOperationDialog.MODE_COPY, "Copy...", results[0], this.selected, new CopyDoneCallback(this, results));
                }
            } else {
                Toast.makeText(this.activity, this.activity.getString(R.string.msg_paste_otherfolder), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
