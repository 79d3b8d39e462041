package org.test.flashtest.browser;

import java.util.Comparator;

final class CaseInsensitiveComparator2 implements Comparator {
    final EncodingDetectTask task;

    CaseInsensitiveComparator2(EncodingDetectTask task) {
        this.task = task;
    }

    @Override
    public final int compare(Object obj, Object obj1) {
        return ((String)obj).compareToIgnoreCase((String)obj1);
    }
}
