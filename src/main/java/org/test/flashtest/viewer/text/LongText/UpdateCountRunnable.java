/*
 * Posted after each full chunk to report the number of lines indexed so far to the activity.
 */
package org.test.flashtest.viewer.text.LongText;

final class UpdateCountRunnable implements Runnable {
    final BulkLoadTask task;

    UpdateCountRunnable(final BulkLoadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.owner.owner.onLineCountChanged(this.task.owner.position);
    }
}
