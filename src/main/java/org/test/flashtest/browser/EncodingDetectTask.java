/*
 * Detects a file's character encoding on a worker thread for HistoryActivity, then hands the
 * result to the UI thread. run feeds the file in 16 KB chunks to a Mozilla chardet nsDetector, and
 * doWork requests cancellation from outside. The candidate names are sorted into
 * activity.detectedEncodings, and the loading dialog is closed before EncodingResultRunnable is
 * posted. Any exception posts EncodingErrorRunnable instead. Both runnables check cancelled, so a
 * cancelled task shows nothing.
 */
package org.test.flashtest.browser;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

import org.mozilla.intl.chardet.nsDetector;
import org.mozilla.intl.chardet.nsPSMDetector;
import org.test.flashtest.viewer.text.worker.WaitableThread;

final class EncodingDetectTask extends WaitableThread {
    final HistoryActivity activity;

    /**
     * volatile because doWork sets it from another thread while run polls it before each read.
     */
    volatile boolean cancelled = false;
    File file = null;
    String encoding = null;
    public EncodingDetectTask(HistoryActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void doWork() {
        // Sets the flag that run polls before each read. The loop then throws, and
        // EncodingErrorRunnable stays silent because cancelled is already true.
        this.cancelled = true;
        wake();
    }

    @Override
    public void run() {
        Context context = activity.getApplicationContext();
        try {
            nsDetector detector = new nsDetector(nsPSMDetector.ALL);
            detector.Init(new HistoryEncodingListener(this));
            InputStream imin = context.getContentResolver().openInputStream(Uri.fromFile(file));
            // Stays true while every chunk checked so far is pure ASCII. From the first non-ASCII
            // chunk on, isAscii is skipped, and that chunk and each later one go to DoIt.
            boolean ascii = true;
            try {
                byte[] buf = new byte[16*1024];
                int detectedLen = 0;
                // The listener setting encoding ends the loop. It also ends at end of file, when
                // detector.DoIt returns true, or after 65536 bytes (four 16 KB reads).
                while (encoding == null) {
                    if (cancelled) {
                        throw new Exception("it's cancelled by user.");
                    }
                    int len = imin.read(buf);
                    if (len == -1) {
                        break;
                    }
                    if (ascii) {
                        ascii = detector.isAscii(buf, len);
                    }
                    if (!ascii) {
                        boolean done = detector.DoIt(buf, len, false);
                        if (done) {
                            break;
                        }
                    }
                    detectedLen += len;
                    if (detectedLen >= 65536) {
                        break;
                    }
                }
                detector.DataEnd();
            } finally {
                imin.close();
            }
            // An all-ASCII prefix yields the single name "ASCII". An empty file also ends here,
            // since the first read returns -1 while ascii is still true.
            if (ascii) {
                encoding = "ASCII";
            }
            String[] names;
            if (encoding != null) {
                names = new String[] { encoding };
            } else {
                names = detector.getProbableCharsets();
            }
            Arrays.sort(names, new HistoryCaseInsensitiveComparator(this));
            // Written on the worker thread before the post, so the UI runnables see the finished
            // array.
            activity.detectedEncodings = names;
            if (activity.loadingDialog != null) {
                activity.loadingDialog.dismiss();
                activity.loadingDialog = null;
            }
            activity.uiHandler.post(new EncodingResultRunnable(this));
        } catch (Exception e) {
            e.printStackTrace();
            final String msg = e.getMessage();
            activity.uiHandler.post(new EncodingErrorRunnable(this, msg));
        }
    }
}
