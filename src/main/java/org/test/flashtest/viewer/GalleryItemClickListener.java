/*
 * Opens the tapped gallery entry in AniImageViewerActivity through displayImage, passing its
 * position and false.
 */
package org.test.flashtest.viewer;

import android.view.View;
import android.widget.AdapterView;

import org.test.flashtest.browser.FileEntry;

final class GalleryItemClickListener implements AdapterView.OnItemClickListener {
    final AniImageViewerActivity activity;
    GalleryItemClickListener(AniImageViewerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onItemClick(final AdapterView<?> adapterview, View view, int position, long id) {
        // Tapping the entry already shown does nothing, so the current image is not reloaded.
        if (activity.currentIndex == position) {
            return;
        }
        FileEntry entry = (FileEntry)activity.adapter.getItem(position);
        if (entry != null) {
            try {
                // Exceptions from displayImage are printed and dropped so a failing file does not
                // propagate out of the click.
                activity.displayImage(entry.file, position, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
