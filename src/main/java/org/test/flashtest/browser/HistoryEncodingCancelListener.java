/*
 * Cancel listener for the encoding dialog, reaching the activity through the
 * EncodingResultRunnable's task.
 */
package org.test.flashtest.browser;

import android.content.DialogInterface;

final class HistoryEncodingCancelListener implements DialogInterface.OnCancelListener {
    final EncodingResultRunnable owner;

    HistoryEncodingCancelListener(EncodingResultRunnable runnable) {
        owner = runnable;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Backing out of the encoding choice cancels the pending load.
        owner.task.activity.cancelLoading();
    }
}
