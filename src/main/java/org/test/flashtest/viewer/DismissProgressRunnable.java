/*
 * Hides the activity's progress display on the UI thread; FileDetailsLoader uses it for files that
 * get no details dialog.
 */
package org.test.flashtest.viewer;

final class DismissProgressRunnable implements Runnable {
    final FileDetailsLoader task;
    DismissProgressRunnable(FileDetailsLoader task) {
        this.task = task;
    }
    @Override
    public final void run() {
        task.activity.dismissProgress();
    }
}
