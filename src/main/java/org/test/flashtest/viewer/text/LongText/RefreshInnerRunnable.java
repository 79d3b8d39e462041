/*
 * Inner step of RefreshRunnable; it calls the activity's refresh once it is on the UI thread.
 */
package org.test.flashtest.viewer.text.LongText;

final class RefreshInnerRunnable implements Runnable {
    final RefreshRunnable parent;

    RefreshInnerRunnable(final RefreshRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        this.parent.activity.refresh();
    }
}
