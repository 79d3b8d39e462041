/*
 * Orders FileEntry objects by file name, ignoring case. Both arguments must be FileEntry
 * instances, or the cast throws ClassCastException.
 */
package org.test.flashtest.viewer;

import java.util.Comparator;

import org.test.flashtest.browser.FileEntry;

final class ImageNameComparator implements Comparator {
    final ImageLoadTask task;
    ImageNameComparator(ImageLoadTask task) {
        this.task = task;
    }
    public final int compare(Object obj1, Object obj2) {
        FileEntry fe1 = (FileEntry) obj1;
        FileEntry fe2 = (FileEntry) obj2;
        // Name order ignoring case: "b.png" against "A.png" puts "A.png" first. Names differing
        // only in case compare equal.
        return fe1.file.getName().compareToIgnoreCase(fe2.file.getName());
    }
}
