package org.test.flashtest.browser;

import org.mozilla.intl.chardet.nsICharsetDetectionObserver;

final class EncodingListener2 implements nsICharsetDetectionObserver {
    final EncodingDetectTask task;

    EncodingListener2(EncodingDetectTask task) {
        this.task = task;
    }

    @Override
    public final void Notify(String encoding) {
        task.encoding = encoding;
    }
}
