/*
 * Runs on the UI thread once FileDetailsTask has built the text: it hides the WebViewActivity's
 * progress display, then shows an alert with the system info icon, the given title and message,
 * and an OK button whose listener dismisses it.
 */
package org.test.flashtest.viewer;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;

final class FileDetailsDialog implements Runnable {
    final FileDetailsTask task;
    private final String title;
    private final String message;
    FileDetailsDialog(FileDetailsTask task, String title, String message) {
        this.task = task;
        this.title = title;
        this.message = message;
    }
    @Override
    public final void run() {
        task.activity.dismissProgress();
        
        // Show the detail info dialog.
        Drawable drawable = task.activity.getResources().getDrawable(android.R.drawable.ic_dialog_info);
        AlertDialog dlg = new AlertDialog.Builder(task.activity)
                    .setIcon(drawable)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogDismissListener(this))
                    .create();
        dlg.show();
    }
}
