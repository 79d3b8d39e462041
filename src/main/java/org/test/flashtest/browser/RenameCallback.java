/*
 * Applies a new name entered for a search result. Invalid names are dropped silently and names
 * already taken get a toast. Otherwise the file is renamed within its folder, and on success the
 * FileItem is updated and the list refreshed.
 */
package org.test.flashtest.browser;

import android.widget.Toast;

import java.io.File;

import org.sellatec.filemanager.R;
import org.test.flashtest.browser.extras.ExtrasHolder;
import org.test.flashtest.fileutil.FileHelper;
import org.test.flashtest.state.FileItem;

final class RenameCallback extends ExtrasHolder
{
    private final File file;
    
    private final FileItem item;
    
    final ContextMenuCallback owner;
    
    RenameCallback(ContextMenuCallback contextmenucallback, File file1, FileItem fileitem)
    {
        super();
        owner = contextmenucallback;
        file = file1;
        item = fileitem;
    }

    @Override
    public final void run(Object obj)
    {
        String newName = (String)obj;
        try {
            if(FileHelper.isValidFileName(newName)) {
                // The target stays in the same folder: renaming /sdcard/a.txt to b.txt checks
                // /sdcard/b.txt.
                File target = new File((new StringBuilder(String.valueOf(file.getParent()))).append(File.separator).append(newName).toString());
                if(target.exists()) {
                    String message = String.format(owner.activity.getString(R.string.msg_exist_filename), new Object[] {
                        newName
                    });
                    Toast.makeText(owner.activity, message, Toast.LENGTH_SHORT).show();
                } else if(FileHelper.renameFile(file, newName)) {
                    // The item changes only when renameFile reports success, so a failed rename
                    // leaves the row as it was.
                    item.name = target.getName();
                    item.path = target.getAbsolutePath();
                    owner.activity.refreshList();
                }
            }
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }
}
