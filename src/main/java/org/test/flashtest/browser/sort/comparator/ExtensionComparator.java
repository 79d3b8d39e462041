/*
 * Orders files by the extension that FileHelper extracts from each one, so a list sorted with it
 * groups files that share an extension.
 */
package org.test.flashtest.browser.sort.comparator;

import java.io.File;

import org.test.flashtest.fileutil.FileHelper;

/**
 * The ExtensionComparator class is an attempt to sort list of files by extension.
 */
public final class ExtensionComparator implements FileComparator {

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(Object object1, Object object2) {
		// Both arguments must be File instances; any other type makes the cast throw
		// ClassCastException.
		File file1 = (File) object1;
		File file2 = (File) object2;

		String ext1 = FileHelper.getFileExtension(file1);
		String ext2 = FileHelper.getFileExtension(file2);

		// Case-sensitive String order with no direction flag, so a descending sort never reverses
		// the extension order.
		return ext1.compareTo(ext2);
	}

}
