package org.test.flashtest.browser;

final class HideListRunnable implements Runnable {
	final EmptyMediaCheckRunnable task;

	HideListRunnable(EmptyMediaCheckRunnable paramFileBrowserActivity10) {
		this.task = paramFileBrowserActivity10;
	}

	@Override
	public final void run() {
		// Hides the command bar once the folder table is empty.
		this.task.task.activity.setCommandBarVisible(false, 1);
	}
}
