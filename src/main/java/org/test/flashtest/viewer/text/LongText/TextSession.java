/*
 * Holds the state of one file session in the viewer: its line reader, a position counter and a
 * failure flag. The constructor checks that the temp directory can be written; if not, it marks
 * the session failed, hides the progress view and shows a short message.
 */
package org.test.flashtest.viewer.text.LongText;

import android.view.View;
import android.widget.Toast;

import java.io.LineNumberReader;

import org.test.flashtest.viewer.text.worker.WaitableThread;

final class TextSession {

    final ActText owner;

    WaitableThread source;
    LineNumberReader reader;
    int position;
    /**
     * Volatile, so a change made on one thread is seen by readers on another.
     */
    volatile boolean failed;

    TextSession(ActText parent) {
        owner = parent;
        position = 0;
        failed = false;
        if (!owner.tempDir.canWrite()) {
            failed = true;
            owner.progressView.setVisibility(View.GONE);
            Toast.makeText(owner, "cannot write to tmpdir", Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
