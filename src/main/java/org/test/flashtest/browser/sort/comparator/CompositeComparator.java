package org.test.flashtest.browser.sort.comparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The class CompositeComparator allows you to combine several FileComparators for multiple sort.
 * <p>
 * Example:
 * 
 * <pre>
 * final FileComparator cmp = new CompositeComparator(new DirectoryFirstComparator(), new NameComparator());
 * </pre>
 * 
 * The files in a list will be first sorted by directory, and files with same type (directory or file) will be then
 * sorted by name.
 */
public final class CompositeComparator implements FileComparator {

	private List comparators;

	/**
	 * Class constructor.
	 * <p>
	 * Creates ArrayList and adds all comparators to this list.
	 * 
	 * @param comparators
	 *            the array of FileComparators to add.
	 */
	public CompositeComparator(FileComparator... comparators) {
		// The varargs order is the priority order. add() appends at the lowest priority.
		this.comparators = new ArrayList();
		for (int i = 0; i < comparators.length; i++) {
			this.comparators.add(comparators[i]);
		}
	}

	/**
	 * Specialized for accepting FileComparator.
	 * 
	 * @param comparator
	 */
	public void add(FileComparator comparator) {
		comparators.add(comparator);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(Object object1, Object object2) {
		// The first comparator with a nonzero result decides, and later ones only break ties. An
		// empty list makes every pair equal.
		File file1 = (File) object1;
		File file2 = (File) object2;

		// Obtains comparison result
		int result;

		for (Iterator iterator = comparators.iterator(); iterator.hasNext();) {
			FileComparator comparator = (FileComparator) iterator.next();
			result = comparator.compare(file1, file2);
			if (result != 0) {
				return result;
			}
		}
		return 0;
	}

}
