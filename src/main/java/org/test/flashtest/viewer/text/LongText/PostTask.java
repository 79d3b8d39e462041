/*
 * Timer task that hands its runnable to the list view's message queue, so that work fired on the
 * timer thread runs on the UI thread.
 */
package org.test.flashtest.viewer.text.LongText;

import java.util.TimerTask;

final class PostTask extends TimerTask {
    final ActText activity;
    private final Runnable action;

    PostTask(final ActText activity, final Runnable action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void run() {
        this.activity.listView.post(this.action);
    }
}
