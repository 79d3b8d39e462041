/*
 * Closes the progress indicator and shows the details dialog for one FileItem, using the title and
 * message prepared for it. The icon is the item's thumbnail wrapped as a drawable, or the system
 * info icon when there is no thumbnail. The loader's bitmap is passed to the dialog as well.
 */
package org.test.flashtest.browser;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.test.flashtest.browser.dialog.DialogHelper;
import org.test.flashtest.state.FileItem;

final class ShowDetailsRunnable implements Runnable
{
    private final FileItem item;
    
    private final String title;
    
    private final String message;
    
    final SearchDetailsLoader owner;
    
    ShowDetailsRunnable(SearchDetailsLoader loader, FileItem fileitem, String s, String s1)
    {
        owner = loader;
        item = fileitem;
        title = s;
        message = s1;
    }
    
    @Override
    public final void run()
    {
        owner.activity.dismissProgress();
        Drawable icon = null;
        if(item.thumbnail != null)
            icon = new BitmapDrawable(item.thumbnail);
        if(icon == null)
            icon = owner.activity.getResources().getDrawable(android.R.drawable.ic_dialog_info);
        DialogHelper.showDetailDialog(owner.activity, title, message, icon, owner.bitmap);
    }
}
