/*
 * On a true answer, switches to the first main tab and browses its FileBrowserActivity to the
 * folder holding the given file. A false answer, a missing ScrollMain or another activity in that
 * tab does nothing.
 */
package org.test.flashtest.browser;

import android.app.Activity;

import java.io.File;

import org.test.flashtest.ScrollMain;
import org.test.flashtest.browser.extras.ExtrasHolder;

final class ShowParentFolderCallback extends ExtrasHolder
{
    private final File file;
    
    final SearchActivity activity;

    ShowParentFolderCallback(SearchActivity searchactivity, File file1)
    {
        super();
        activity = searchactivity;
        file = file1;
    }

    @Override
    public final void run(Object obj)
    {
        // The answer must be a non-null Boolean, because it is cast and unboxed before any check.
        if(((Boolean)obj).booleanValue())
        {
            ScrollMain scrollmain = activity.getScrollMain();
            if(scrollmain != null)
            {
                activity.clickMainTab(0);
                Activity activity1 = scrollmain.getLocalActivityManager().getCurrentActivity();
                if(activity1 != null && (activity1 instanceof FileBrowserActivity))
                    ((FileBrowserActivity)activity1).browseToFolder(file.getParentFile());
            }
        }
    }
}
