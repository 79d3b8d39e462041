/*
 * Builds the same detail text as the viewer's loader but for WebViewActivity: it runs off the UI
 * thread, accepts any file regardless of extension, always passes kind 32 to
 * FileHelper.getFileInfo, and shows the result through FileDetailsDialog on the UI thread.
 */
package org.test.flashtest.viewer;

import android.text.format.Formatter;

import java.io.File;
import java.util.Date;

import org.test.flashtest.state.Settings;
import org.test.flashtest.fileutil.FileHelper;

final class FileDetailsTask implements Runnable {
    final WebViewActivity activity;
    private final File file;
    FileDetailsTask(WebViewActivity ta, File file) {
        this.activity = ta;
        this.file = file;
    }
    @Override
    public final void run() {
        String title = null;
        String detail = null;
        
        String name = "";
        String filename = file.getName().toLowerCase();
        int i = filename.lastIndexOf('.');
        // The extension is taken only when a dot exists before the last character; otherwise name
        // stays empty for getFileInfo.
        if (i >= 0 && i < (filename.length() - 1))
            name = filename.substring(i + 1);
        
        title = "Details";
        detail = "";
        // For a path that is neither a file nor a directory, the title stays "Details" and the
        // permission string has no leading type letter.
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
                 FileHelper.getFileInfo(file, name, 32, activity);
        
        final String fTitle = title;
        final String fDetail = detail;
        activity.runOnUiThread(new FileDetailsDialog(this, fTitle, fDetail));
    }
}
