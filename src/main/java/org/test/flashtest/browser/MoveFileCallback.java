/*
 * Takes the destination folder chosen for moving search results and starts a move dialog for the
 * source files. If the destination is the folder already shown, a toast appears instead.
 */
package org.test.flashtest.browser;

import android.widget.Toast;

import java.util.ArrayList;

import org.sellatec.filemanager.R;
import org.test.flashtest.browser.dialog.FileOperationDialog;
import org.test.flashtest.browser.extras.ExtrasHolder;

final class MoveFileCallback extends ExtrasHolder
{
    private final ArrayList sourceFiles;
    
    final SearchActivity activity;
    
    MoveFileCallback(SearchActivity searchactivity, ArrayList arraylist)
    {
        super();
        activity = searchactivity;
        sourceFiles = arraylist;
    }
    
    @Override
    public final void run(Object obj)
    {
        String results[] = (String[])obj;
        if(results != null && results.length > 0)
        {
            // Only results[0] is read. It is compared as a string with the current folder's
            // absolute path.
            if(results[0].equals(activity.currentFolder.getAbsolutePath()))
            {
                Toast.makeText(activity, activity.getString(R.string.msg_paste_otherfolder), Toast.LENGTH_SHORT).show();
                return;
            }
            // SearchMoveDoneCallback gets the same source list when the move finishes.
            FileOperationDialog.showDialog(activity, FileOperationDialog.MODE_MOVE, "Move...", results[0], sourceFiles, new SearchMoveDoneCallback(this, sourceFiles));
        }
    }
}
