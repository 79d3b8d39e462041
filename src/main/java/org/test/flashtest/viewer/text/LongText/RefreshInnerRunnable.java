package org.test.flashtest.viewer.text.LongText;

/**
 * Runs on the UI thread.
 */
final class RefreshInnerRunnable implements Runnable {
    final RefreshRunnable parent;

    RefreshInnerRunnable(final RefreshRunnable parent2) {
        this.parent = parent2;
    }

    @Override
    public final void run() {
        this.parent.activity.refresh();
    }
}
