/*
 * Scrolls the list so that the given 0-based position sits 200 pixels below the list's top edge.
 */
package org.test.flashtest.viewer.text.LongText;

final class ScrollToLineRunnable implements Runnable {
    final ActText activity;
    private final int line;

    ScrollToLineRunnable(final ActText activity, int line) {
        this.activity = activity;
        this.line = line;
    }

    @Override
    public final void run() {
        this.activity.listView.setSelectionFromTop(this.line, 200);
    }
}
