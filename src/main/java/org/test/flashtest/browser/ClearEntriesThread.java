/*
 * Runs on its own thread to drop every entry's thumbnail reference held by the adapter, then
 * empties its shown, pending and image lists.
 */
package org.test.flashtest.browser;

final class ClearEntriesThread extends Thread {
    final FileListAdapter adapter;

    ClearEntriesThread(FileListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    public final void run() {
        for (int i = 0; i < adapter.entries.size(); i++) {
            FileEntry entry = (FileEntry) adapter.entries.get(i);
            if (entry.thumbnail != null) {
                entry.thumbnail = null;
            }
        }
        adapter.entries.clear();
        adapter.pendingEntries.clear();
        adapter.imageEntries.clear();
    }
}
