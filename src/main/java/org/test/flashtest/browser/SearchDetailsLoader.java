/*
 * Gathers what the details dialog shows for one search hit: the file's name, lower-cased
 * extension, kind, r/w permissions, modification date and size. It then appends type-specific text
 * from FileHelper and loads a thumbnail for one type group. The text is assembled line by line in
 * a fixed order before a ShowDetailsRunnable is posted. The bitmap field is the one piece of state
 * that runnable reads back from this object.
 */
package org.test.flashtest.browser;

import android.graphics.Bitmap;
import android.text.format.Formatter;

import java.io.File;
import java.util.Date;

import org.test.flashtest.fileutil.FileHelper;
import org.test.flashtest.state.FileItem;
import org.test.flashtest.state.Settings;

/**
 * Collects a file's details and posts a ShowDetailsRunnable through runOnUiThread, so the dialog
 * is built on the UI thread.
 */
final class SearchDetailsLoader implements Runnable
{
    /**
     * The search hit whose path and fileType drive every lookup in run().
     */
    private final FileItem item;
    
    /**
     * Video thumbnail, read by ShowDetailsRunnable. It stays null for other types.
     */
    Bitmap bitmap;
    
    final SearchActivity activity;

    SearchDetailsLoader(SearchActivity searchactivity, FileItem fileitem)
    {
        super();
        activity = searchactivity;
        item = fileitem;
        bitmap = null;
    }

    @Override
    public final void run()
    {
        // Reset at the start of each run, so a reused loader never shows an earlier thumbnail for
        // an item outside the 0x40 group.
        bitmap = null;
        String s = "Details";
        String s1 = "";
        String s2 = "";
        File file = new File(item.path);
        // Lower-cased first, so the extension handed to getFileInfo is lower case whatever the
        // file name's case.
        String s3 = file.getName().toLowerCase();
        int i = s3.lastIndexOf('.');
        // Extension rule: "clip.MP4" gives "mp4", and no dot or a trailing dot gives "".
        if(i >= 0 && i < -1 + s3.length())
            s2 = s3.substring(i + 1);
        else
            s2 = "";
        // Permission text starts with "-" for a file or "d" for a folder, then r and w, so a
        // writable file gives "-rw". A path that is neither gets no prefix and keeps the title
        // "Details".
        if(file.isFile())
        {
            s1 = (new StringBuilder(String.valueOf(s1))).append("-").toString();
            s = (new StringBuilder("File ")).append("Details").toString();
        } else
        if(file.isDirectory())
        {
            s1 = (new StringBuilder(String.valueOf(s1))).append("d").toString();
            s = (new StringBuilder("Directory ")).append("Details").toString();
        }
        if(file.canRead())
            s1 = (new StringBuilder(String.valueOf(s1))).append("r").toString();
        if(file.canWrite())
            s1 = (new StringBuilder(String.valueOf(s1))).append("w").toString();
        Date date = new Date();
        // lastModified is 0 for a missing file, which formats as the epoch.
        date.setTime(file.lastModified());
        // Settings.dateFormat is a shared static formatter, and its pattern decides how the date
        // line looks.
        String s4 = Settings.dateFormat.format(date);
        String s5 = (new StringBuilder("path: ")).append(file.getAbsolutePath()).append("\n").toString();
        String s6 = (new StringBuilder("name: ")).append(file.getName()).append("\n").toString();
        String s7 = (new StringBuilder("date: ")).append(s4).append("\n").toString();
        // formatFileSize scales the byte count into B, KB, MB and so on, using the activity's
        // locale. A missing file has length 0.
        String s8 = (new StringBuilder("size: ")).append(Formatter.formatFileSize(activity, file.length())).append(" \n").toString();
        String s9 = (new StringBuilder("permission: ")).append(s1).toString();
        // Line order is path, name, date, size, permission. The permission line has no trailing
        // newline, so the getFileInfo text follows it directly.
        String s10 = (new StringBuilder(String.valueOf(s5))).append(s6).append(s7).append(s8).append(s9).toString();
        // Type-specific info is appended after the permission line.
        String s11 = (new StringBuilder(String.valueOf(s10))).append(FileHelper.getFileInfo(file, s2, item.fileType, activity)).toString();
        // Only the 0x40 group gets a thumbnail, for example 65 & 0xf0 = 64.
        if((item.fileType & 0xf0) == 64)
            bitmap = FileHelper.getVideoThumbnail(item.path, activity);
        // bitmap must be set before posting, because ShowDetailsRunnable reads it through this
        // object.
        activity.runOnUiThread(new ShowDetailsRunnable(this, item, s, s11));
    }
}
