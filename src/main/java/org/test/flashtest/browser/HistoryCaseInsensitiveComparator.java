/*
 * Orders String values ignoring case, so "apple" sorts before "Banana"; non-String arguments throw
 * ClassCastException.
 */
package org.test.flashtest.browser;

import java.util.Comparator;

final class HistoryCaseInsensitiveComparator implements Comparator {
    final EncodingDetectTask task;

    HistoryCaseInsensitiveComparator(EncodingDetectTask task) {
        this.task = task;
    }

    @Override
    public final int compare(Object obj, Object obj1) {
        return ((String)obj).compareToIgnoreCase((String)obj1);
    }
}
