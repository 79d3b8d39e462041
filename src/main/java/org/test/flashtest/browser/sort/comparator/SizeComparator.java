package org.test.flashtest.browser.sort.comparator;

import java.io.File;

/**
 * The SizeComparator class is an attempt to sort list of files by size.
 */
public final class SizeComparator extends BaseFileComparator {

	public SizeComparator() {
	}

	public SizeComparator(boolean ascending) {
		super(ascending);
	}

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

		if (!ascending) {
			File tmp = file1;
			file1 = file2;
			file2 = tmp;
		}
		// Ascending true puts the smaller file first: 3 against 10 bytes gives 3 - 10 = -7, hence
		// -1. Only the sign is returned.
		long diff = file1.length() - file2.length();
		return diff < 0 ? -1 : (diff == 0 ? 0 : 1);
	}
}
