package org.test.flashtest.browser;

final class RefreshListRunnable implements Runnable {
	final MediaScanRunnable task;

	RefreshListRunnable(MediaScanRunnable paramFileBrowserActivity11) {
		this.task = paramFileBrowserActivity11;
	}

	@Override
	public final void run() {
		// Runs on the UI thread, and only after a folder was added to the folder table.
		this.task.parent.activity.setCommandBarVisible(true, 1);
	}
}
