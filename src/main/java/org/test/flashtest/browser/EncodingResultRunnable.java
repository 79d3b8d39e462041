/*
 * Acts on the detected encodings on the UI thread, unless the task was cancelled. An empty list
 * gives a toast, and exactly one name opens the text file with it at once. Several names open a
 * list dialog where EncodingItemClickListener handles a pick and HistoryEncodingCancelListener
 * handles cancel.
 */
package org.test.flashtest.browser;

import android.app.AlertDialog;
import android.widget.Toast;

import org.sellatec.filemanager.R;
import org.test.flashtest.fileutil.FileHelper;

final class EncodingResultRunnable implements Runnable {
    final EncodingDetectTask task;

    EncodingResultRunnable(EncodingDetectTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (!task.cancelled) {
            // Example: two names such as UTF-8 and EUC-KR skip both earlier branches and reach the
            // selection dialog.
            if (task.activity.detectedEncodings.length <= 0) {
                Toast.makeText(task.activity, task.activity.getString(R.string.text_no_encodinginfo), Toast.LENGTH_SHORT).show();
            } else if (task.activity.detectedEncodings.length == 1) {
                // chosenEncoding receives the encoding name here.
                task.activity.chosenEncoding = task.activity.detectedEncodings[0];
                FileHelper.openTextFile(task.activity, task.file, task.activity.chosenEncoding, true);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(task.activity);
                builder.setTitle("select encoding");
                builder.setItems(task.activity.detectedEncodings, new EncodingItemClickListener(this));
                builder.setOnCancelListener(new HistoryEncodingCancelListener(this));
                builder.show();
            }
        }
    }
}
