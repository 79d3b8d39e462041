package org.test.flashtest.browser.sort.comparator;

import java.io.File;

/**
 * The NameComparator class is an attempt to sort list of files by name.
 */
public final class NameComparator extends BaseFileComparator {

	public NameComparator() {
	}

	public NameComparator(boolean ascending) {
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

		// 역방향 정렬...^^;
		if (!ascending) {
			File tmp = file1;
			file1 = file2;
			file2 = tmp;
		}
		// Lowercased so case is ignored. With ascending true "a" sorts before "b"; false gives "b"
		// before "a".
		String filename1 = file1.getName().toLowerCase();
		String filename2 = file2.getName().toLowerCase();

		return filename1.compareTo(filename2);
	}

}
