/*
 * Main-thread handler that finishes a search when SearchRunnable sends message 11. It starts the
 * thumbnail task, removes dialog 10 and swaps matchedItems into the displayed list. It then
 * reports an unreadable card or a full result set.
 */
package org.test.flashtest.browser;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.sellatec.filemanager.R;

final class SearchHandler extends Handler {
    final SearchActivity activity;

    SearchHandler(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // search finished
            case 11: {
                // SearchThumbnailTask is started before dialog 10 is removed and the list is replaced
                // with matchedItems.
                activity.thumbnailTask = new SearchThumbnailTask(activity);
                activity.thumbnailTask.execute(new Void[0]);
                activity.removeDialog(10);
                activity.listedItems.clear();
                activity.listedItems.addAll(activity.matchedItems);
                activity.adapter.notifyDataSetChanged();

                // 1 means storage was unreadable. 0 from a completed search leaves the empty-view
                // text as it was.
                int sdcardState = msg.getData().getInt("Search_Result");
                if (1 == sdcardState)
                    activity.emptyView.setText(activity.getString(R.string.msg_cannot_read_sdcard));
                // Exactly 1000 matches is treated as the result limit having been reached.
                if (activity.matchedItems.size() == 1000)
                    Toast.makeText(activity, "Search Results limited to 1000", Toast.LENGTH_SHORT).show();
                break;

            }
        }
    }
}
