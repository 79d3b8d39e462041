package org.test.flashtest.browser.sort.comparator;

import java.io.File;

/**
 * The ModifiedComparator class is an attempt to sort list of files by last modification time.
 */
public final class ModifiedComparator extends BaseFileComparator {

	public ModifiedComparator() {
	}

	public ModifiedComparator(boolean ascending) {
		super(ascending);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(Object object1, Object object2) {
		File file1 = (File) object1;
		File file2 = (File) object2;

		if (!ascending) {
			File tmp = file1;
			file1 = file2;
			file2 = tmp;
		}

		// With ascending true the older file sorts first; false puts the newer first.
		long lastMod1 = file1.lastModified();
		long lastMod2 = file2.lastModified();
		// Explicit comparisons give only the sign and avoid narrowing a long difference.
		if (lastMod1 < lastMod2)
			return -1;
		else
			return (lastMod1 == lastMod2 ? 0 : 1);
	}

}
