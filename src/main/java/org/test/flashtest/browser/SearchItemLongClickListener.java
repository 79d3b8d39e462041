/*
 * On a long press, opens the item menu for a listed file, shows an error for a path no longer on
 * disk, and ignores folders. It always returns true, so the long press counts as handled.
 */
package org.test.flashtest.browser;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

import org.test.flashtest.fileutil.FileHelper;
import org.test.flashtest.state.FileItem;

final class SearchItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener
{
    final SearchActivity activity;
    
    SearchItemLongClickListener(SearchActivity searchactivity)
    {
        activity = searchactivity;
    }
    
    @Override
    public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l)
    {

        if(i >= 0)
        {
            FileItem fileitem = (FileItem)activity.adapter.getItem(i);
            File file = new File(fileitem.path);
            boolean flag = file.exists();
            if(!flag)
                FileHelper.showMessage(activity, "Error", "file does not exist");
            else
            if(file.isFile())
                activity.showItemMenu(fileitem, i);
        }
        return true;
    }
}
