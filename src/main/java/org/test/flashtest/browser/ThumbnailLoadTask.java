/*
 * Loads thumbnails for a list of image entries in the background. It asks BitmapCache by path
 * first, decodes with FileHelper only on a miss, and stores the result back in the cache. Every
 * five entries it publishes progress, so the main thread redraws with the thumbnails ready so far,
 * and it redraws once more when done. The adapter's cancelled flag is checked before each entry
 * and stops the pass.
 */
package org.test.flashtest.browser;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Iterator;

import org.test.flashtest.fileutil.FileHelper;
import org.test.flashtest.state.BitmapCache;

final class ThumbnailLoadTask extends AsyncTask {
    final FileListAdapter adapter;
    private ArrayList entries;

    public ThumbnailLoadTask(FileListAdapter adapter, ArrayList entries) {
        super();
        this.adapter = adapter;
        this.entries = entries;
    }

    private Void loadThumbnails() {
        int i;
        // An empty list returns at once without touching the cancel state.
        if (entries.size() == 0) return null;
        if (adapter.cancelled) {
            this.cancel(true);
        } else {
            try {
                FileEntry entry;
                Bitmap thumb;
                Iterator iterator = entries.iterator();
                i = 0;
                while (iterator.hasNext()) {
                    entry = (FileEntry) iterator.next();
                    try {
                        if (adapter.cancelled) {
                            break;
                        }
                        thumb = BitmapCache.getInstance().getBitmap(entry.path);
                        if (thumb == null) {
                            thumb = FileHelper.decodeThumbnail(entry.path);
                            BitmapCache.getInstance().putBitmap(entry.path, thumb);
                        }
                        entry.thumbnail = thumb;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ++i;
                    // For example, 12 images trigger refreshes after the 5th and 10th; the last
                    // two appear with onPostExecute's refresh.
                    if (i >= 5) {
                        this.publishProgress(new Void[0]);
                        i = 0;
                    }
                }
                // Runs after the loop even when a cancel breaks it early, emptying the list it
                // shares with the adapter; an OutOfMemoryError during a decode skips it.
                entries.clear();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            if (adapter.cancelled) {
                this.cancel(true);
            }
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object... arg0) {
        return loadThumbnails();
    }

    @Override
    protected final void onPostExecute(Object a0) {
        if (adapter.cancelled == false) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final void onProgressUpdate(Object... values) {
        if (adapter.cancelled == false) {
            adapter.notifyDataSetChanged();
        }
    }


}
