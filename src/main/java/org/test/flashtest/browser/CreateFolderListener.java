/*
 * Handles the folder name typed by the user. It checks that the name is valid and that nothing
 * with that name already exists in the activity's current folder. If the folder is then created,
 * the listing is refreshed.
 */
package org.test.flashtest.browser;

import android.widget.Toast;

import java.io.File;

import org.sellatec.filemanager.R;
import org.test.flashtest.browser.extras.ExtrasHolder;
import org.test.flashtest.fileutil.FileHelper;

final class CreateFolderListener extends ExtrasHolder {
    final FileBrowserActivity activity;

    CreateFolderListener(final FileBrowserActivity activity) {
        this.activity = activity;
    }

    /**
     * obj must be the folder name as a String. An invalid name does nothing, and any exception is
     * printed rather than thrown.
     */
    public final void run(final Object obj) {
        String folder = (String) obj;
        try {
            if (FileHelper.isValidFileName(folder)) {
                File file = new File(activity.currentFolder + File.separator + folder);
                if (file.exists()) {
                    String fmt = activity.getString(R.string.msg_exist_filename);
                    String msg = String.format(fmt, folder);
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                } else {
                    boolean done = FileHelper.createDirectory(activity.currentFolder, folder);
                    if (done) {
                        // Runs only when createDirectory reports success.
                        activity.checkStorageAndBrowse();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
