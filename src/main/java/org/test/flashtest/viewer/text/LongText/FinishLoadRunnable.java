/*
 * Posted by BulkLoadTask at end of input to report the final line count to the activity and to
 * hide the loading view.
 */
package org.test.flashtest.viewer.text.LongText;

import android.view.View;

final class FinishLoadRunnable implements Runnable {
    final BulkLoadTask task;

    FinishLoadRunnable(final BulkLoadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.owner.owner.onLineCountChanged(this.task.owner.position);
        this.task.owner.owner.loadingView.setVisibility(View.GONE);
    }
}
