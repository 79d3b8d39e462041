package org.test.flashtest.viewer.text.LongText;

/**
 * May run off the UI thread, so it hops over before calling into `ActText`.
 */
final class RefreshRunnable implements Runnable {
    final ActText activity;

    RefreshRunnable(final ActText activity2) {
        this.activity = activity2;
    }

    @Override
    public final void run() {
        this.activity.runOnUiThread(new RefreshInnerRunnable(this));
    }
}
