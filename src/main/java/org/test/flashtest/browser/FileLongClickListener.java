/*
 * Long-press handler for the FileBrowserActivity list. It looks up the FileEntry at the pressed
 * position and forwards it to onFileLongClicked only when that file still exists.
 */
package org.test.flashtest.browser;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

final class FileLongClickListener implements AdapterView.OnItemLongClickListener {
    final FileBrowserActivity activity;

    FileLongClickListener(FileBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterview, View view, int position, long id) {
        FileEntry entry = (FileEntry)activity.fileAdapter.getItem(position);
        if (entry == null)
            return true;
        if (entry.name.equals(".."))
            return true;
        File file = entry.file;
        if (!file.exists()) {
            Log.w("FileBrowserActivity", "Click on non-existing file " + file);
            return true;
        } else {
            activity.onFileLongClicked(entry);
            return true;
        }
    }
}
