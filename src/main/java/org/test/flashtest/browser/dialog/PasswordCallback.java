/*
 * Handles the answer to the password prompt: an empty answer closes the dialog, otherwise the
 * password is stored on the owner and a new ExtractTask is run.
 */
package org.test.flashtest.browser.dialog;

import android.text.TextUtils;

import org.test.flashtest.browser.extras.ExtrasHolder;

final class PasswordCallback extends ExtrasHolder {
	final ExtractTask task;
	PasswordCallback(ExtractTask task) {
		this.task = task;
	}

	@Override
	public final void run(Object object) {
		String password = (String)object;
		try {
			if (TextUtils.isEmpty(password)) {
				task.owner.cancel();
			} else {
				task.owner.password = password;
				// An AsyncTask runs only once, so the retry needs a new instance, and any task
				// still held is cancelled first.
				if (null != task.owner.task) {
					task.owner.task.cancel(true);
				}
				// owner.password is now set, so the new task takes the password path.
				task.owner.task = new ExtractTask(task.owner, task.owner.context);
				task.owner.task.execute(task.owner.archiveFile, task.owner.destination);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
