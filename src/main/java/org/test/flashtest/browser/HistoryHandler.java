/*
 * Main-thread handler for the history screen. Message 11 starts a HistoryThumbnailTask, removes
 * dialog 10, appends loadedItems to the shown items and refreshes the list; other message codes
 * are ignored.
 */
package org.test.flashtest.browser;

import android.os.Handler;
import android.os.Message;

final class HistoryHandler extends Handler {
    final HistoryActivity activity;

    HistoryHandler(HistoryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 11:
                this.activity.loader = new HistoryThumbnailTask(this.activity);
                this.activity.loader.execute(new Void[0]);
                this.activity.removeDialog(10);
                this.activity.items.addAll(activity.loadedItems);
                this.activity.adapter.notifyDataSetChanged();
        }
    }
}
