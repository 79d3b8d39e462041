/*
 * Opens the tapped entry in ImageViewerActivity through openImage with its position and false;
 * unlike the other viewer's gallery listener, tapping the current entry opens it again.
 */
package org.test.flashtest.viewer;

import android.view.View;
import android.widget.AdapterView;

import org.test.flashtest.browser.FileEntry;

final class ImageViewerItemClickListener implements AdapterView.OnItemClickListener {
    final ImageViewerActivity activity;
    ImageViewerItemClickListener(ImageViewerActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int i, long id) {
        FileEntry entry = (FileEntry) activity.adapter.getItem(i);
        if (entry != null) {
            try {
                // Exceptions are printed and dropped so a failing open does not propagate out of
                // the click.
                activity.openImage(entry.file, i, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
