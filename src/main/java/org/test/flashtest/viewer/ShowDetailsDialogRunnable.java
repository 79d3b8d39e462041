/*
 * Runs on the UI thread with the text FileDetailsLoader built: it hides the activity's progress
 * display, then shows the title and message with the system info icon through DialogHelper.
 */
package org.test.flashtest.viewer;

import android.graphics.drawable.Drawable;

import org.test.flashtest.browser.dialog.DialogHelper;

final class ShowDetailsDialogRunnable implements Runnable {
    final FileDetailsLoader task;
    private final String title;
    private final String message;
    ShowDetailsDialogRunnable(FileDetailsLoader task, String title, String message) {
        this.task = task;
        this.title = title;
        this.message = message;
    }
    @Override
    public final void run() {
        task.activity.dismissProgress();
        
        // show the detail info dialog.
        Drawable drawable = task.activity.getResources().getDrawable(android.R.drawable.ic_dialog_info);
        DialogHelper.showDetailDialog(task.activity, title, message, drawable, null);
        
    }
}
