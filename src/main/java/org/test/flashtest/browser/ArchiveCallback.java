/*
 * Handles the answer to an archive-name prompt for the files selected in the browser. It builds a
 * .zip path in the current folder and refuses a name already taken there with a toast. Otherwise
 * it opens CompressDialog for the selected files and then calls checkStorageAndBrowse.
 */
package org.test.flashtest.browser;

import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import org.sellatec.filemanager.R;
import org.test.flashtest.browser.dialog.CompressDialog;
import org.test.flashtest.browser.extras.ExtrasHolder;
import org.test.flashtest.fileutil.FileHelper;

final class ArchiveCallback extends ExtrasHolder
{
    /**
     * The files to compress, passed unchanged to CompressDialog.
     */
    private final ArrayList selectedFiles;
    
    final FileBrowserActivity activity;
    
    ArchiveCallback(FileBrowserActivity filebrowseractivity, ArrayList arraylist)
    {
        super();
        activity = filebrowseractivity;
        selectedFiles = arraylist;
    }
    
    @Override
    public final void run(Object obj)
    {
        String as[] = (String[])obj;
        // Requires exactly two non-empty strings: the archive name and a second value passed on to
        // CompressDialog. Anything else does nothing.
        if(as != null && as.length == 2 && !TextUtils.isEmpty(as[0]) && !TextUtils.isEmpty(as[1]))
            try
            {
                // An invalid name ends the callback silently, with no message.
                if(FileHelper.isValidFileName(as[0]))
                {
                    // The target is currentFolder/<name>.zip. For example, folder /sdcard/docs and
                    // name backup give /sdcard/docs/backup.zip.
                    File file = new File((new StringBuilder(String.valueOf(activity.currentFolder.getAbsolutePath()))).append(File.separator).append(as[0]).append(".zip").toString());
                    if(file.exists())
                    {
                        String s = String.format(activity.getString(R.string.msg_exist_filename), new Object[] {
                            (new StringBuilder(String.valueOf(as[0]))).append(".zip").toString()
                        });
                        Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
                    } else
                    {
                        CompressDialog.show(activity, "Archive", file, as[1], selectedFiles, new RefreshCallback(this));
                        activity.checkStorageAndBrowse();
                    }
                }
            }
            catch(Exception exception)
            {
                // Errors from the file checks or the dialog are only printed, and the user sees
                // nothing.
                exception.printStackTrace();
            }
    }
}
