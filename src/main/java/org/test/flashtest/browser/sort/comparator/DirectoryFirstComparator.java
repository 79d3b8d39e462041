package org.test.flashtest.browser.sort.comparator;

import java.io.File;

/**
 * The DirectoryFirstComparator class is an attempt to sort list of files by type - directories goes first.
 */
public final class DirectoryFirstComparator implements FileComparator {

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	/**
	 * {@inheritDoc}
	 */
	public int compare(Object object1, Object object2) {
		File file1 = (File) object1;
		File file2 = (File) object2;

		int dir1 = (file1.isDirectory() ? 1 : 0);
		int dir2 = (file2.isDirectory() ? 1 : 0);

		// Directory against file gives 0 - 1 = -1, so the directory sorts first. Two of the same
		// kind give 0 and leave the order to the next comparator.
		return dir2 - dir1;
	}
}
