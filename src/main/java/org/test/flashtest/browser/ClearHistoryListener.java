/*
 * Dialog button handler that dismisses the dialog, calls clearLatest on the app database, then
 * empties the history activity's item list and notifies its adapter so the list redraws empty.
 */
package org.test.flashtest.browser;

import android.content.DialogInterface;

import org.test.flashtest.ImageViewerApp;

final class ClearHistoryListener implements DialogInterface.OnClickListener {
    final HistoryActivity activity;

    ClearHistoryListener(HistoryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        dlg.dismiss();
        ImageViewerApp.getDatabase().clearLatest();
        activity.items.clear();
        activity.adapter.notifyDataSetChanged();
    }
}
