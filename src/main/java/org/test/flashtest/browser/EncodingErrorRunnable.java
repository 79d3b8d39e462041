/*
 * Runs on the UI thread after detection fails. Unless the task was cancelled, it toasts the
 * exception message and calls cancelLoading on the activity.
 */
package org.test.flashtest.browser;

import android.widget.Toast;

final class EncodingErrorRunnable implements Runnable {
    final EncodingDetectTask task;
    private final String msg;

    EncodingErrorRunnable(EncodingDetectTask task, String msg) {
        this.task = task;
        this.msg = msg;
    }

    @Override
    public final void run() {
        if (!task.cancelled) {
            Toast.makeText(task.activity, msg, Toast.LENGTH_SHORT).show();
            task.activity.cancelLoading();
        }
    }
}
