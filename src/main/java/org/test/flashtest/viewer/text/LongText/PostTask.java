package org.test.flashtest.viewer.text.LongText;

import java.util.TimerTask;

/**
 * Timer ticks run on the timer thread, so the action is posted to the list view's thread.
 */
final class PostTask extends TimerTask {
    final ActText activity;
    private final Runnable action;

    PostTask(final ActText activity2, final Runnable action2) {
        this.activity = activity2;
        this.action = action2;
    }

    @Override
    public final void run() {
        this.activity.listView.post(this.action);
    }
}
