/*
 * Tells the task's adapter that its data changed, redraws the thumbnail grid, and then moves the
 * gallery to the activity's current index.
 */
package org.test.flashtest.viewer;

final class RefreshThumbnailsRunnable implements Runnable {
    final ThumbnailLoadTask task;
    RefreshThumbnailsRunnable(ThumbnailLoadTask task) {
        this.task = task;
    }
    public final void run() {
        task.adapter.notifyDataSetChanged();
        task.adapter.activity.thumbnailGrid.refresh();
        // The selection is set after the refresh so the gallery moves to the opened file.
        task.adapter.activity.gallery.setSelection(task.adapter.activity.currentIndex);
    }
}
