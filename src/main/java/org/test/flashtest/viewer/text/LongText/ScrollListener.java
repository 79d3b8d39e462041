/*
 * Tracks the visible range of the list so that the status line can show it.
 */
package org.test.flashtest.viewer.text.LongText;

import android.widget.AbsListView;

final class ScrollListener implements AbsListView.OnScrollListener {
    final ActText activity;

    ScrollListener(final ActText activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int state) {
    }

    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.activity.firstVisibleLine = firstVisibleItem + 1;
        this.activity.updateStatus();
        // The 1-based number of the last visible line; for example, items 0 to 19 give 20. It is
        // set after updateStatus, so that call still sees the previous value.
        this.activity.lastVisibleLine = (visibleItemCount + firstVisibleItem);
    }
}
