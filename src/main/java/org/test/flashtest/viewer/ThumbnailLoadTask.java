/*
 * Fills in thumbnails for the adapter's pending images in the background, taking each from
 * BitmapCache or else decoding it with FileHelper. While scanning it may find the opened file's
 * position and post a refresh to the UI thread, and it requests an early grid refresh after the
 * second entry. On completion it refreshes the adapter and grid and decrements pageLimit, marking
 * the adapter ready when that reaches zero. Each stage checks the adapter's cancelled flag.
 */
package org.test.flashtest.viewer;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import org.test.flashtest.browser.FileEntry;
import org.test.flashtest.state.BitmapCache;
import org.test.flashtest.fileutil.FileHelper;

final class ThumbnailLoadTask extends AsyncTask {
    final AniImageViewerActivity.ImageAdapter adapter;
    
    public ThumbnailLoadTask(AniImageViewerActivity.ImageAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    protected final Object doInBackground(Object... params) {
        return loadThumbnails();
    }
    
    private Void loadThumbnails() {
        FileEntry ie;
        if (adapter.pendingImages.size() == 0)
            return null;
        if (adapter.cancelled) {
            cancel(true);
            return null;
        }
        try {
            int count = 0;
            boolean nameSet = false;
            
            String name = adapter.activity.currentFile.getName();
            // Stops early once cancelled becomes true.
            for (int i=0; i<adapter.pendingImages.size() && !adapter.cancelled; i++) {
                ie = (FileEntry) adapter.pendingImages.get(i);
                try {
                    Bitmap bitmap = BitmapCache.getInstance().getBitmap(ie.path);
                    if (bitmap == null) {
                        bitmap = FileHelper.decodeThumbnail(ie.path);
                    }
                    ie.thumbnail = bitmap;
                    // The position is taken once, and only while currentIndex is 0 or below, so an
                    // index already set above 0 is kept.
                    if (!nameSet && adapter.activity.currentIndex <= 0 && ie.file.getName().equals(name)) {
                        adapter.activity.currentIndex = i;
                        nameSet = true;

                        // la ref nay da lien quan toi trinh yeu cau update
                        // nen can chuyen sang UI Thread
                        adapter.activity.runOnUiThread(new RefreshThumbnailsRunnable(this));
                    }
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
                count++;
                // Only the second entry triggers a progress update, so the first two thumbnails
                // appear early and the rest wait for onPostExecute.
                if (count == 2) {
                    publishProgress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        if (adapter.cancelled) {
            cancel(true);
            return null;
        }
        return null;
    }
    
    @Override
    protected final void onPostExecute(Object result) {
        if (adapter.cancelled) {
            return;
        }
        adapter.notifyDataSetChanged();
        adapter.activity.thumbnailGrid.refresh();
        
        // ImageLoadTask sets pageLimit to 1 before starting this task, so a single completion
        // marks the adapter ready.
        adapter.pageLimit--;
        if (adapter.pageLimit == 0) {
            adapter.ready = true;
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final void onProgressUpdate(Object... params) {
        if (!adapter.cancelled) {
            adapter.notifyDataSetChanged();
            adapter.activity.thumbnailGrid.refresh();
        }
    }
}
