/*
 * Shows a detection error as a short toast and ends the encoding check through
 * SearchActivity.finishEncodingCheck; a cancelled detector task skips both.
 */
package org.test.flashtest.browser;

import android.widget.Toast;

final class ErrorMessageRunnable implements Runnable {
	private final String message;
	private final SearchEncodingDetector task;

	ErrorMessageRunnable(SearchEncodingDetector task, String message) {
		this.task = task;
		this.message = message;
	}

	@Override
	public final void run() {
		if (!task.cancelled) {
			Toast.makeText(task.activity, this.message, Toast.LENGTH_SHORT).show();
			SearchActivity.finishEncodingCheck(task.activity);
		}
	}
}
