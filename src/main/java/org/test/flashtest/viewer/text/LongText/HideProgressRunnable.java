/*
 * Turns off the activity's window progress bar after a bulk load ends; any Throwable is caught and
 * logged so that a failure here does not escape onto the UI thread.
 */
package org.test.flashtest.viewer.text.LongText;

final class HideProgressRunnable implements Runnable {
    final BulkLoadTask task;

    HideProgressRunnable(final BulkLoadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        try {
            this.task.owner.owner.setProgressBarVisibility(false);
            this.task.owner.owner.setProgressBarIndeterminate(false);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
