package org.test.flashtest.browser;

final class EncodingListener2 implements org.a.a.a.q {
    final EncodingDetectTask task;

    EncodingListener2(EncodingDetectTask task) {
        this.task = task;
    }

    @Override
    public final void a(String encoding) {
        task.encoding = encoding;
    }
}
