/*
 * Observer given to the Mozilla charset detector; each Notify stores the reported charset name in
 * the task's encoding field, and a later call replaces an earlier one.
 */
package org.test.flashtest.browser;

import org.mozilla.intl.chardet.nsICharsetDetectionObserver;

final class HistoryEncodingListener implements nsICharsetDetectionObserver {
    final EncodingDetectTask task;

    HistoryEncodingListener(EncodingDetectTask task) {
        this.task = task;
    }

    @Override
    public final void Notify(String encoding) {
        task.encoding = encoding;
    }
}
