/*
 * Runnable that can run on any thread; it schedules the activity's refresh on the UI thread
 * through runOnUiThread.
 */
package org.test.flashtest.viewer.text.LongText;

final class RefreshRunnable implements Runnable {
    final ActText activity;

    RefreshRunnable(final ActText activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.runOnUiThread(new RefreshInnerRunnable(this));
    }
}
