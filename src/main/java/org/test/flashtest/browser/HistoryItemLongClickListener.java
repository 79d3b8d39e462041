/*
 * A long press on a history row shows the details for that entry, but only when its path is an
 * existing regular file.
 */
package org.test.flashtest.browser;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

import org.test.flashtest.state.FileItem;

final class HistoryItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final HistoryActivity activity;

    HistoryItemLongClickListener(HistoryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int index, long id) {
        if (index >= 0) {
            FileItem fileItem = (FileItem)activity.adapter.getItem(index);
            File fl = new File(fileItem.path);
            if (!fl.exists()) return true;
            if (fl.isFile()) {
                activity.showDetails(fileItem);
            }
        }
        // Returns true in every case, even when nothing was shown, so the list treats the long
        // press as consumed.
        return true;
    }
}
