package org.test.flashtest.browser;

final class ShowListRunnable implements Runnable {
	final MediaCountRunnable task;

	ShowListRunnable(MediaCountRunnable paramFileBrowserActivity13) {
		this.task = paramFileBrowserActivity13;
	}

	@Override
	public final void run() {
		// Counterpart of HideListRunnable. Shows the command bar when the folder table has
		// entries.
		this.task.activity.setCommandBarVisible(true, 1);
	}
}
