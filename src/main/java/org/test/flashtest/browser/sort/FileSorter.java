/*
 * Builds a chain of file comparators from a numeric sort type and two flags, then sorts File
 * arrays in place with it. The chain tries each comparator in order and stops at the first
 * non-zero result, so directories can lead and later comparators only break ties.
 */
package org.test.flashtest.browser.sort;

import java.io.File;
import java.util.Arrays;

import org.test.flashtest.browser.sort.comparator.CompositeComparator;
import org.test.flashtest.browser.sort.comparator.DirectoryFirstComparator;
import org.test.flashtest.browser.sort.comparator.ExtensionComparator;
import org.test.flashtest.browser.sort.comparator.FileComparator;
import org.test.flashtest.browser.sort.comparator.ModifiedComparator;
import org.test.flashtest.browser.sort.comparator.NameComparator;
import org.test.flashtest.browser.sort.comparator.SizeComparator;

/**
 * Sorts file arrays by name, modification date, size or extension.
 */
public final class FileSorter {

	private FileComparator comparator;

	private FileSorter(FileComparator comparator) {
		this.comparator = comparator;
	}

	/**
	 * Any sort type other than 32 to 35 leaves the chain empty, so every pair compares equal and
	 * sort keeps the input order.
	 */
	public static FileSorter create(int sortType, boolean directoryFirst, boolean ascending) {
		CompositeComparator composite = new CompositeComparator();
		switch (sortType) {
		case 32:
			if (directoryFirst)
				composite.add(new DirectoryFirstComparator());
			composite.add(new NameComparator(ascending));
			break;
		case 35:
			if (directoryFirst)
				composite.add(new DirectoryFirstComparator());
			composite.add(new ExtensionComparator());
			// ExtensionComparator ignores the direction, so with descending only the name tie-break
			// reverses.
			composite.add(new NameComparator(ascending));
			break;
		case 34:
			if (directoryFirst)
				composite.add(new DirectoryFirstComparator());
			// Equal sizes fall through to name in the same direction: two 10-byte files a and b
			// come out a, b when ascending.
			composite.add(new SizeComparator(ascending));
			composite.add(new NameComparator(ascending));
			break;
		case 33:
			if (directoryFirst)
				composite.add(new DirectoryFirstComparator());
			// There is no name tie-break here, so files with equal timestamps keep their input
			// order.
			composite.add(new ModifiedComparator(ascending));
			break;
		}
		return new FileSorter(composite);
	}

	public void sort(File[] files) {
		if (comparator == null)
			return;
		// A null array fails at files.length before any sorting.
		Arrays.sort(files, 0, files.length, comparator);
	}
}
