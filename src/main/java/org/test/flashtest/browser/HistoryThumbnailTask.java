/*
 * An AsyncTask walks the activity's loadedItems on the background thread and decodes a thumbnail
 * into each matching FileItem. It has the activity's adapter redraw during the walk and at the
 * end. Cancelling works in two layers: requestCancel sets a flag that the loop polls, and the task
 * then calls AsyncTask.cancel, so the final callback is skipped.
 */
package org.test.flashtest.browser;

import android.os.AsyncTask;

import java.util.Iterator;

import org.test.flashtest.fileutil.FileHelper;
import org.test.flashtest.state.FileItem;

/**
 * Decodes thumbnails for image-group items in the background, refreshing the list every 10 items.
 */
final class HistoryThumbnailTask extends AsyncTask {
    /**
     * Its loadedItems are read and changed in place on the background thread, while its adapter is
     * notified on the UI thread.
     */
    final HistoryActivity activity;
    /**
     * Set by requestCancel. It is checked before each item and in the UI callbacks.
     */
    private volatile boolean cancelled;

    HistoryThumbnailTask(HistoryActivity activity) {
        this.activity = activity;
    }

    private Void loadThumbnails() {
        // An empty list returns at once; onPostExecute still runs and redraws.
        if (activity.loadedItems.size() == 0)
            return null;
        if (cancelled) {
            // A cancel requested before the start becomes an AsyncTask cancel, so onCancelled runs
            // instead of onPostExecute.
            cancel(true);
            return null;
        }
        try {
            Iterator iterator = activity.loadedItems.iterator();
            int processedCount = 0;
            while (iterator.hasNext()) {
                FileItem item = (FileItem)iterator.next();
                if (cancelled)
                    break;
                // Only existing items whose upper four bits equal 16 are decoded. A failed decode
                // leaves the old thumbnail.
                if ((item.fileType & 0xf0) == 16 && item.exists) {
                    try {
                        // The decoded bitmap replaces the item's thumbnail field directly, from
                        // the background thread.
                        item.thumbnail = FileHelper.decodeScaledBitmap(item.path, 90);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                processedCount++;
                // With 25 items, progress is published after items 10 and 20, and onPostExecute
                // covers the last 5.
                if (processedCount % 10 == 0)
                    publishProgress(new Void[0]);
            }
        } catch (Exception exception1) {
            exception1.printStackTrace();
        } catch (OutOfMemoryError outofmemoryerror) {
            outofmemoryerror.printStackTrace();
        }
        // A late cancel also marks the AsyncTask cancelled, so onPostExecute is skipped.
        if (cancelled)
            cancel(true);
        return null;
    }

    public final void requestCancel() {
        // Volatile, so the background loop sees the flag without synchronization.
        this.cancelled = true;
    }
    @Override
    protected final Object doInBackground(Object... params) {
        // onPostExecute ignores the returned null.
        return loadThumbnails();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Checked again here, since requestCancel may come after the background work has ended.
        if (!cancelled)
            activity.adapter.notifyDataSetChanged();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final void onProgressUpdate(Object... values) {
        // Runs on the UI thread for each publishProgress call.
        if (!cancelled)
            activity.adapter.notifyDataSetChanged();
    }
}
