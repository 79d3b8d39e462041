/*
 * Receives the confirm dialog's Boolean for one file and its FileItem row. On yes, it deletes the
 * file recursively; on success, it removes that same FileItem object from the activity's
 * listedItems and redraws. The file and the row arrive as separate arguments, so the row removed
 * is the one passed in.
 */
package org.test.flashtest.browser;

import java.io.File;

import org.test.flashtest.browser.extras.ExtrasHolder;
import org.test.flashtest.fileutil.FileHelper;
import org.test.flashtest.state.FileItem;

/**
 * Deletes one file or folder after confirmation.
 */
final class DeleteItemConfirmCallback extends ExtrasHolder
{
    private final File file;
    
    private final FileItem item;
    
    final ContextMenuCallback owner;
    
    DeleteItemConfirmCallback(ContextMenuCallback contextmenucallback, File file1, FileItem fileitem)
    {
        owner = contextmenucallback;
        file = file1;
        item = fileitem;
    }
    
    @Override
    public final void run(Object obj)
    {
        // A null argument throws on unboxing outside the try; false does nothing.
        if(((Boolean)obj).booleanValue())
        {
            // Only TRUE deletes, and a path that is already gone is left alone.
            if(file.exists())
                try
                {
                    // Folders go with their contents. The row is dropped and the list refreshed
                    // only on reported success, and an exception leaves the list unchanged.
                    boolean flag = FileHelper.deleteRecursively(file);
                    if(flag)
                    {
                        // The row is removed before refreshList runs, so the refresh already sees
                        // the shorter listedItems.
                        owner.activity.listedItems.remove(item);
                        owner.activity.refreshList();
                    }
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
        }
    }
}
