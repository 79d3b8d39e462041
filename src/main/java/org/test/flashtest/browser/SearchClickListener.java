/*
 * Starts a search on the owning activity each time the attached view is clicked.
 */
package org.test.flashtest.browser;

import android.view.View;

final class SearchClickListener implements android.view.View.OnClickListener
{
    final SearchActivity activity;
    
    SearchClickListener(SearchActivity searchactivity)
    {
        activity = searchactivity;
    }
    
    @Override
    public final void onClick(View view)
    {
        activity.startSearch();
    }
}
