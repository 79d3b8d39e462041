/*
 * Makes a tap on a folder entry in the picker's list, including "..", navigate the owning
 * ExtractFolderDialog into that folder. Taps on files are ignored.
 */
package org.test.flashtest.browser.dialog;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

import org.test.flashtest.browser.FileEntry;

final class FileItemClickListener implements AdapterView.OnItemClickListener {
    final ExtractFolderDialog owner;

    FileItemClickListener(final ExtractFolderDialog owner) {
        this.owner = owner;
    }

    public final void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
        if (position >= 0) {
            FileEntry entry = (FileEntry) owner.adapter.getItem(position);
            if (entry != null) {
                File file = entry.file;
                // The entry is rechecked against the disk, because the folder may have been
                // removed since the list was loaded.
                if (file.exists() && entry.kind == 2) {
                    owner.navigate(file);
                }
            }
        }
    }
}
