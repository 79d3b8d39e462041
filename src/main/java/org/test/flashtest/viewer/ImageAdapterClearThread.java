/*
 * Empties the adapter off the UI thread: drops each entry's thumbnail reference, then clears both
 * the images and pendingImages lists.
 */
package org.test.flashtest.viewer;

import org.test.flashtest.browser.FileEntry;

final class ImageAdapterClearThread extends Thread {
    final AniImageViewerActivity.ImageAdapter adapter;
    ImageAdapterClearThread(AniImageViewerActivity.ImageAdapter ia) {
        adapter = ia;
    }
    @Override
    public final void run() {
        for (int i=0; i<adapter.images.size(); i++) {
            FileEntry entry = (FileEntry)adapter.images.get(i);
            // Dropping the reference lets the bitmap be collected once nothing else holds it.
            if (entry.thumbnail != null) {
                entry.thumbnail = null;
            }
        }
        adapter.images.clear();
        adapter.pendingImages.clear();
    }
}
