package org.test.flashtest.browser;

import android.os.Message;

import java.util.Vector;

import org.test.flashtest.ImageViewerApp;
import org.test.flashtest.state.FileItem;

final class HistoryLoader implements Runnable {
    final HistoryActivity activity;

    HistoryLoader(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Runs off the UI thread. It appends to loadedItems without clearing it, then signals
        // the handler with message 11.
        Vector<FileItem> items = ImageViewerApp.getDatabase().getLatestItems(0, 100);
        activity.loadedItems.addAll(items);
        Message msg = activity.handler.obtainMessage(11);
        activity.handler.sendMessage(msg);
    }
}
