/*
 * Orders file entries by file name, ignoring case, so "B.jpg" sorts after "a.png"; LoadFilesTask
 * uses it to sort the scanned images before thumbnails load.
 */
package org.test.flashtest.viewer;

import java.util.Comparator;

import org.test.flashtest.browser.FileEntry;

final class FileNameComparator
	implements Comparator
{
	final LoadFilesTask task;

	FileNameComparator(LoadFilesTask task)
	{
		this.task = task;
	}

	public final int compare(Object first, Object second)
	{
		FileEntry fileEntry1 = (FileEntry) first;
		FileEntry fileEntry2 = (FileEntry) second;

		return fileEntry1.file.getName().compareToIgnoreCase(fileEntry2.file.getName());
	}
}
