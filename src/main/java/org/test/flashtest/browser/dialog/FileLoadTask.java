/*
 * Reads one directory in the background for a FileAdapter. It filters the entries by the owner's
 * displayMode bits, formats dates and sizes, sorts names case-insensitively and puts folders
 * before files. The results go into the adapter's loadedItems and are copied into items on the UI
 * thread, unless the adapter was cancelled.
 */
package org.test.flashtest.browser.dialog;

import android.os.AsyncTask;
import android.text.format.Formatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.test.flashtest.browser.FileEntry;
import org.test.flashtest.state.Settings;

final class FileLoadTask extends AsyncTask {
    final FileAdapter adapter;

    FileLoadTask(final FileAdapter owner) {
        adapter = owner;
    }

    private Void loadFiles() {
        File[] files = null;
        try {
            files = adapter.directory.listFiles();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // listFiles gives null on an I/O error or an unreadable directory. In that case nothing is
        // loaded, but onPostExecute still rebinds the list.
        if ((files == null) || (files.length == 0)) {
            return null;
        }
        if (adapter.cancelled) {
            cancel(true);
        } else {
            List<FileEntry> fileList = new ArrayList<FileEntry>();
            List<FileEntry> folderList = new ArrayList<FileEntry>();
            // One Date object is reused for every file, because only its formatted string is kept.
            Date date = new Date();
            for (File file : files) {
                FileEntry entry;
                date.setTime(file.lastModified());
                String timeStr = Settings.dateFormat.format(date);
                if (file.isFile()) {
                    // Bit 2 of displayMode includes files and bit 4 includes folders. For example,
                    // a displayMode of 4 lists folders only, and 6 lists both.
                    if ((adapter.owner.displayMode & 2) == 2) {
                        entry = new FileEntry(file);
                        entry.kind = 1;
                        entry.date = timeStr;
                        entry.size = Formatter.formatFileSize(adapter.owner.context, file.length());
                        fileList.add(entry);
                    }
                } else if (file.isDirectory() && (adapter.owner.displayMode & 4 ) == 4) {
                    entry = new FileEntry(file);
                    entry.kind = 2;
                    entry.date = timeStr;
                    try {
                        String[] list = file.list();
                        // list() can return null for an unreadable folder. childCount then keeps
                        // its default.
                        if (list != null) {
                            entry.childCount = list.length;
                        }
                    } catch (Exception e) {
                        entry.childCount = 0;
                        e.printStackTrace();
                    }
                    folderList.add(entry);
                }
            }
            Comparator nameComparator = new NameComparator(this);
            Collections.sort(fileList, nameComparator);
            Collections.sort(folderList, nameComparator);
            // Folders are listed before files
            for (FileEntry entry : folderList) {
                adapter.loadedItems.add(entry);
            }
            for (FileEntry entry : fileList) {
                adapter.loadedItems.add(entry);
            }
            // Checked again because the scan may have been cancelled while it ran. Cancelling the
            // task makes onPostExecute skip publishing.
            if (adapter.cancelled) {
                cancel(true);
            }
        }
        return null;
    }

    protected final Object doInBackground(final Object[] objects) {
        return loadFiles();
    }

    protected final void onPostExecute(final Object obj) {
        if (!adapter.cancelled && !isCancelled()) {
            adapter.items.addAll(adapter.loadedItems);
            // Rebinding the list to the owner's current adapter makes it show the new entries.
            adapter.owner.listView.setAdapter(adapter.owner.adapter);
            adapter.notifyDataSetChanged();
        }
    }

    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
