/*
 * Holds only the activity reference. Every click, whatever view it comes from, calls the same
 * activity method, showSearchSettingDialog.
 */
package org.test.flashtest.browser;

import android.view.View;

/**
 * Click handler of the settings button: opens the search settings dialog.
 */
final class SearchSettingsClickListener implements android.view.View.OnClickListener
{
    final SearchActivity activity;
    
    SearchSettingsClickListener(SearchActivity searchactivity)
    {
        activity = searchactivity;
    }
    
    @Override
    public final void onClick(View view)
    {
        activity.showSearchSettingDialog();
    }
}
