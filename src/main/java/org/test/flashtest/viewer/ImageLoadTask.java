package org.test.flashtest.viewer;

import android.os.AsyncTask;

import java.io.File;
import java.util.Collections;

import org.test.flashtest.browser.FileEntry;

/**
 * Scans the folder in the background, then fills the gallery in onPostExecute unless the cancelled flag
 * is set.
 */
final class ImageLoadTask extends AsyncTask {
    final AniImageViewerActivity.ImageAdapter adapter;
    ImageLoadTask(AniImageViewerActivity.ImageAdapter adapter) {
        this.adapter = adapter;
    }
    
    /**
     * Collects the image files of the adapter's folder, sorts them by name
     * and starts loading their thumbnails.
     */
    protected final Object doInBackground(Object... aobj) {
        File[] files = adapter.folder.listFiles();
        // When the folder cannot be listed (null) or is empty, nothing is queued and onPostExecute
        // still runs.
        if (files == null || files.length == 0) {
            return null;
        }
        if (adapter.cancelled) {
            // After cancel(true), AsyncTask calls onCancelled instead of onPostExecute for this
            // pass.
            cancel(true);
            return null;
        }
        String fname;
        for (File file : files) {
            FileEntry ie = new FileEntry(file);
            // Only regular files ending in one of five extensions, in any letter case, are queued.
            // Directories and other files are skipped.
            if (file.isFile()) {
                ie.kind = 1;
                
                int type = 0;
                fname = file.getName().toLowerCase();
                if (fname.endsWith(".gif")) {
                    type = 16;
                }
                else if (fname.endsWith(".png")) {
                    type = 18;
                }
                else if (fname.endsWith(".jpg")) {
                    type = 17;
                }
                else if (fname.endsWith(".jpeg")) {
                    type = 17;
                }
                else if (fname.endsWith(".bmp")) {
                    type = 19;
                }
                ie.fileType = type;
                if (type != 0) {
                    adapter.pendingImages.add(ie);
                }
            }
        }
        ImageNameComparator cp = new ImageNameComparator(this);
        Collections.sort(adapter.pendingImages, cp);
        // No images: imageListReady(true) reports it and no thumbnail task starts.
        if (adapter.pendingImages.size() <= 0) {
            adapter.imageListReady(true);
            return null;
        }
        adapter.scanOffset = adapter.pendingImages.size();
        // One thumbnail pass is outstanding. ThumbnailLoadTask.onPostExecute decrements pageLimit
        // and sets ready when it reaches 0.
        adapter.pageLimit = 1;
        
        new ThumbnailLoadTask(adapter).execute();
        
        if (adapter.cancelled) {
            cancel(true);
        }
        return null;
    }
    
    @Override
    protected final void onPostExecute(Object result) {
        // The spinner is hidden before the cancelled check, so it is cleared even when the result
        // is dropped.
        adapter.activity.setProgressBarIndeterminateVisibility(false);
        if (adapter.cancelled) {
            return;
        }
        // With exactly one image, it is listed and only the info text is updated; the gallery
        // strip stays hidden and ThumbnailLoadTask refreshes the views.
        if (adapter.pendingImages.size() == 1) {
            adapter.images.addAll(adapter.pendingImages);
            adapter.activity.applyInfoVisibility(true);
        }
        else {
            adapter.images.addAll(adapter.pendingImages);
            // The opened file's position must be known before its neighbours are preloaded.
            for (int i = 0; i < adapter.images.size(); i++) {
                if (((FileEntry) adapter.images.get(i)).file.getName().equals(adapter.activity.currentFile.getName())) {
                    adapter.activity.currentIndex = i;
                }
            }
            adapter.activity.applyInfoVisibility(true);
            
            adapter.activity.gallery.setAdapter(adapter.activity.adapter);
            // The selection is restored only for an index above 0.
            if (adapter.activity.currentIndex > 0) {
                adapter.activity.gallery.setSelection(adapter.activity.currentIndex);
            }
            adapter.notifyDataSetChanged();
            adapter.activity.thumbnailGrid.refresh();
            
            // Neighbours are preloaded only with animation enabled and more than two images.
            if (!AniImageViewerActivity.animationDisabled && adapter.images.size() > 2) {
                adapter.activity.preloadPrevious();
                adapter.activity.preloadNext();
            }
        }
        adapter.activity.resetControlsTimeout();
    }
    
    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        adapter.activity.setProgressBarIndeterminateVisibility(true);
    }
}
