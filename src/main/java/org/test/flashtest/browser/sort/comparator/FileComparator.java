package org.test.flashtest.browser.sort.comparator;

import java.util.Comparator;

/**
 * Comparator for File objects.
 */
public interface FileComparator extends Comparator {
}
