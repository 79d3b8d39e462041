package org.test.flashtest.browser;

import android.view.View;

/**
 * Click handler that re-runs the search through the activity.
 */
final class SearchRefreshClickListener implements android.view.View.OnClickListener
{
    final SearchActivity activity;
    
    SearchRefreshClickListener(SearchActivity searchactivity)
    {
        activity = searchactivity;
    }
    
    @Override
    public final void onClick(View view)
    {
        activity.refreshSearch();
    }
}
