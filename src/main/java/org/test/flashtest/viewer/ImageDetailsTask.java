/*
 * Runs on a worker thread to build a multi-line details string for one file: path, name,
 * modification date in the Settings format, formatted size, a permission string, and whatever
 * FileHelper.getFileInfo appends for the extension and image kind. The text is then passed to the
 * UI thread, where the activity's progress display is dismissed before the detail dialog appears.
 * The string is final so the inner Runnable can read it.
 */
package org.test.flashtest.viewer;

import android.text.format.Formatter;

import java.io.File;
import java.util.Date;

import org.test.flashtest.browser.dialog.DialogHelper;
import org.test.flashtest.fileutil.FileHelper;
import org.test.flashtest.state.Settings;

/**
 * FileDetailsLoader for ImageViewerActivity: builds the details text of the shown image on the
 * worker, then closes the progress indicator and shows the details dialog on the UI thread.
 */
final class ImageDetailsTask implements Runnable {
    final ImageViewerActivity activity;
    private final File file;
    ImageDetailsTask(ImageViewerActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }
    @Override
    public final void run() {
        String filename = file.getName().toLowerCase();
        int i = filename.lastIndexOf('.');
        // The extension is whatever follows the last dot, in lower case. A name without a dot
        // gives an empty extension and kind 0.
        String name = i >= 0 ? filename.substring(i + 1) : "";
        int imgKind = name.equals("gif") ? 16 : name.equals("png") ? 18
                : name.equals("jpg") || name.equals("jpeg") ? 17 : name.equals("bmp") ? 19 : 0;
        // Each flag is appended only when it holds: a readable, unwritable file gives "-r", and a
        // readable directory gives "r".
        String permission = (file.isFile() ? "-" : "") + (file.canRead() ? "r" : "") + (file.canWrite() ? "w" : "");
        final String detail = "path: " + file.getAbsolutePath() + "\n" +
                "name: " + file.getName() + "\n" +
                "date: " + Settings.dateFormat.format(new Date(file.lastModified())) + "\n" +
                "size: " + Formatter.formatFileSize(activity, file.length()) + " \n" +
                "permission: " + permission +
                FileHelper.getFileInfo(file, name, imgKind, activity);
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.dismissProgress();
                DialogHelper.showDetailDialog(activity, "File Details", detail,
                        activity.getResources().getDrawable(android.R.drawable.ic_dialog_info), null);
            }
        });
    }
}
