/*
 * Orders FileEntry objects by file name, ignoring case.
 */
package org.test.flashtest.browser.dialog;

import java.util.Comparator;

import org.test.flashtest.browser.FileEntry;

final class FileNameComparator implements Comparator<Object> {

	final DirectoryLoadTask task;

	FileNameComparator(final DirectoryLoadTask task) {
		this.task = task;
	}

	@Override public int compare(Object obj1, Object obj2) {
		FileEntry entry1 = (FileEntry) obj1;
		FileEntry entry2 = (FileEntry) obj2;
		// Example: "b.txt" against "A.txt" gives a positive result, so "A.txt" sorts first.
		return entry1.file.getName().compareToIgnoreCase(entry2.file.getName());
	}

}
