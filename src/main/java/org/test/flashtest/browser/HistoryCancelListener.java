/*
 * When the history loading dialog is cancelled, stops the activity's loading with cleanup and
 * removes dialog 10, so it is created afresh the next time it is shown.
 */
package org.test.flashtest.browser;

import android.content.DialogInterface;

final class HistoryCancelListener implements DialogInterface.OnCancelListener {
    final HistoryActivity activity;

    HistoryCancelListener(HistoryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dlg) {
        activity.cancelLoading(true);
        activity.removeDialog(10);
    }
}
