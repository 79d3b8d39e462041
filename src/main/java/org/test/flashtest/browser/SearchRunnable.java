/*
 * Background search job. It clears matchedItems, lowercases the name filters and, when storage is
 * readable, walks activity.currentFolder through searchFiles. It then sends handler message 11
 * with Search_Result 0, or 1 for unreadable storage.
 */
package org.test.flashtest.browser;

import android.os.Bundle;
import android.os.Message;

final class SearchRunnable implements Runnable {
    final SearchActivity activity;

    SearchRunnable(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.matchedItems.clear();
        Bundle bundle = new Bundle();
        if (SearchActivity.isStorageReadable()) {
            try {
                // The lowercased values are written back into the activity fields, so they stay
                // lowercase after the search.
                activity.containsWord = activity.containsWord.toLowerCase();
                activity.beginsWith = activity.beginsWith.toLowerCase();
                activity.endsWith = activity.endsWith.toLowerCase();
                activity.searchFiles(activity.currentFolder, 1);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
            bundle.putInt("Search_Result", 0);
        } else {
            bundle.putInt("Search_Result", 1);
        }
        Message msg = activity.handler.obtainMessage(11);
        msg.setData(bundle);
        activity.handler.sendMessage(msg);
    }
}
