package org.test.flashtest.browser;

import org.test.flashtest.ImageViewerApp;

final class EmptyMediaCheckRunnable implements Runnable {
	final NavigateCallback task;

	EmptyMediaCheckRunnable(NavigateCallback paramFileBrowserActivity9) {
		this.task = paramFileBrowserActivity9;
	}

	@Override
	public final void run() {
		// HideListRunnable is posted only when the count is exactly 0.
		this.task.activity.selectedCount = ImageViewerApp.getDatabase().getBookmarks().getCount();
		if (this.task.activity.selectedCount == 0)
			this.task.activity.runOnUiThread(new HideListRunnable(this));
	}
}
