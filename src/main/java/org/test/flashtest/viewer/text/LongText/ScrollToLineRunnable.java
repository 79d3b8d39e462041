package org.test.flashtest.viewer.text.LongText;

/**
 * Scrolls so list position `line` sits 200 pixels below the top.
 */
final class ScrollToLineRunnable implements Runnable {
    final ActText activity;
    private final int line;

    ScrollToLineRunnable(final ActText activity2, int line2) {
        this.activity = activity2;
        this.line = line2;
    }

    @Override
    public final void run() {
        this.activity.listView.setSelectionFromTop(this.line, 200);
    }
}
