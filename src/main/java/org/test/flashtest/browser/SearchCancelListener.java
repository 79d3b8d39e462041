/*
 * When the dialog it listens to is cancelled, marks the search as cancelled and removes managed
 * dialog 10, so a later showDialog builds it again.
 */
package org.test.flashtest.browser;

import android.content.DialogInterface;

final class SearchCancelListener implements android.content.DialogInterface.OnCancelListener
{
    final SearchActivity activity;
    
    SearchCancelListener(SearchActivity searchactivity)
    {
        activity = searchactivity;
    }
    
    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        activity.setSearchCancelled(true);
        activity.removeDialog(10);
    }
}
