/*
 * Builds a text description of an image file off the UI thread and hands it to the UI thread. Only
 * files ending in gif, png, jpg, jpeg or bmp continue; any other file just gets the progress
 * display dismissed through DismissProgressRunnable. The text combines path, name, modification
 * date, formatted size, a permission string and whatever FileHelper.getFileInfo adds for the
 * extension and image kind, and ShowDetailsDialogRunnable shows it.
 */
package org.test.flashtest.viewer;

import android.text.format.Formatter;

import java.io.File;
import java.util.Date;

import org.test.flashtest.state.Settings;
import org.test.flashtest.fileutil.FileHelper;

final class FileDetailsLoader implements Runnable {
    private final File file;
    final AniImageViewerActivity activity;
    FileDetailsLoader(AniImageViewerActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }
    @Override
    public final void run() {
        String title = null;
        String detail = null;
        int imgKind = 0;
        
        String name = "";
        boolean isPicture = false;
        String filename = file.getName().toLowerCase();
        int i = filename.lastIndexOf('.');
        // The dot must exist and not be the last character, so a name without a dot or ending in a
        // dot leaves name empty; "photo.JPG" yields "jpg" because the name was lowercased.
        if (i >= 0 && i < (filename.length() - 1)) {
            name = filename.substring(i + 1);
            // These kind codes match the fileType values ImageLoadTask assigns: gif 16, jpg and
            // jpeg 17, png 18, bmp 19.
            if (name.equals("gif")) {
                isPicture = true;
                imgKind = 16;
            }
            else if (name.equals("png")) {
                isPicture = true;
                imgKind = 18;
            }
            else if (name.equals("jpg") || name.equals("jpeg")) {
                isPicture = true;
                imgKind = 17;
            }
            else if (name.equals("bmp")) {
                isPicture = true;
                imgKind = 19;
            }
        }
        if (!isPicture) {
            activity.runOnUiThread(new DismissProgressRunnable(this));
            return;
        }
        
        title = "Details";
        detail = "";
        // The permission string starts with '-' for a file or 'd' for a directory, then appends r
        // and w, giving "-rw" for a readable, writable file.
        if (file.isFile()) {
            detail += "-";
            title = "File " + title;
        } else if (file.isDirectory()) {
            detail += "d";
            title = "Directory " + title;
        }
        if (file.canRead())
            detail += "r";
        if (file.canWrite())
            detail += "w";
        Date dt = new Date();
        dt.setTime(file.lastModified());
        String date = Settings.dateFormat.format(dt);
        
        detail = "path: "+file.getAbsolutePath()+"\n" +
                 "name: "+file.getName()+"\n" +
                 "date: "+date+"\n" +
                 "size: "+Formatter.formatFileSize(activity, file.length())+" \n" +
                 "permission: "+detail+
                 FileHelper.getFileInfo(file, name, imgKind, activity);
        
        final String fTitle = title;
        final String fDetail = detail;
        activity.runOnUiThread(new ShowDetailsDialogRunnable(this, fTitle, fDetail));
    }
}
