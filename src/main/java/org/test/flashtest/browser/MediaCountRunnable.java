package org.test.flashtest.browser;

import org.test.flashtest.ImageViewerApp;

final class MediaCountRunnable implements Runnable {
	final FileBrowserActivity activity;

	MediaCountRunnable(FileBrowserActivity paramFileBrowserActivity12) {
		this.activity = paramFileBrowserActivity12;
	}

	@Override
	public final void run() {
		// Counts folders on the calling thread. The UI change is posted only when the count is
		// positive.
		this.activity.selectedCount = ImageViewerApp.getDatabase().getBookmarks().getCount();
		if (this.activity.selectedCount > 0) {
			this.activity.runOnUiThread(new ShowListRunnable(this));
		}
	}
}
