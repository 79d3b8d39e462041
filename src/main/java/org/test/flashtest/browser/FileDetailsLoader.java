/*
 * Builds the text of a file-details dialog for a HistoryActivity item and shows it through
 * ShowDetailsDialog on the UI thread. It reads type, permissions, date and size from the File at
 * item.path. It then appends whatever FileHelper.getFileInfo returns for the extension and
 * item.fileType.
 */
package org.test.flashtest.browser;

import android.text.format.Formatter;

import java.io.File;
import java.util.Date;

import org.test.flashtest.fileutil.FileHelper;
import org.test.flashtest.state.FileItem;
import org.test.flashtest.state.Settings;

final class FileDetailsLoader implements Runnable {
    final HistoryActivity activity;
    private final FileItem item;

    FileDetailsLoader(HistoryActivity activity, FileItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        File file = new File(item.path);

        String title = "Details";
        String message = "";

        String fileName = file.getName().toLowerCase();
        // The extension is the lowercase text after the last dot. No dot, or a trailing dot,
        // leaves it "". Example: "Photo.JPG" gives "jpg".
        int extAt = fileName.lastIndexOf('.');
        String ext = "";
        if (extAt >= 0 && extAt < fileName.length() - 1) {
            ext = fileName.substring(extAt + 1);
        }

        // Builds a permission string such as "-rw" for a readable, writable file. The first
        // character is "-" for a file or "d" for a directory, absent for neither. Then r and w
        // follow as allowed.
        if (file.isFile()) {
            message += "-";
            title = "File " + title;
        } else if (file.isDirectory()) {
            message += "d";
            title = "Directory " + title;
        }

        if (file.canRead()) {
            message += "r";
        }
        if (file.canWrite()) {
            message += "w";
        }

        Date date = new Date();
        date.setTime(file.lastModified());
        String dateString = Settings.dateFormat.format(date);
        message = "path: " + file.getAbsolutePath() + "\n"
            + "name: " + file.getName() + "\n"
            + "date: " + dateString + "\n"
            + "size: " + Formatter.formatFileSize(activity, file.length()) + " \n"
            + "permission: " + message;
        message += FileHelper.getFileInfo(file, ext, item.fileType, activity);
        activity.runOnUiThread(new ShowDetailsDialog(this, item, title, message));
    }
}
