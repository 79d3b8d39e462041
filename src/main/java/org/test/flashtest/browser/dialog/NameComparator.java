/*
 * Orders FileEntry objects by file name, ignoring case, so "apple" sorts before "Banana".
 */
package org.test.flashtest.browser.dialog;

import java.util.Comparator;

import org.test.flashtest.browser.FileEntry;

final class NameComparator implements Comparator {
    final FileLoadTask task;

    NameComparator(final FileLoadTask task) {
        this.task = task;
    }

    public final int compare(final Object obj1, final Object obj2) {
        FileEntry entry1 = (FileEntry) obj1;
        FileEntry entry2 = (FileEntry) obj2;
        return entry1.file.getName().compareToIgnoreCase(entry2.file.getName());
    }
}
