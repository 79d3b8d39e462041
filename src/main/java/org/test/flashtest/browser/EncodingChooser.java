/*
 * Acts on the result of SearchEncodingDetector unless that task was cancelled. With no candidate
 * encodings it shows a toast, with one it opens the file straight away, and with several it shows
 * a pick list.
 */
package org.test.flashtest.browser;

import android.app.AlertDialog;
import android.widget.Toast;

import org.sellatec.filemanager.R;
import org.test.flashtest.fileutil.FileHelper;

final class EncodingChooser implements Runnable {
	final SearchEncodingDetector task;

	EncodingChooser(SearchEncodingDetector task) {
		this.task = task;
	}

	@Override
	public final void run() {
		if (!this.task.cancelled) {
			if (task.activity.detectedEncodings.length <= 0) {
				Toast.makeText(task.activity, task.activity.getString(R.string.text_no_encodinginfo), Toast.LENGTH_SHORT).show();
			} else if (task.activity.detectedEncodings.length == 1) {
				// The single candidate is stored on the activity as chosenEncoding before
				// openTextFile gets it.
				task.activity.chosenEncoding = task.activity.detectedEncodings[0];
				FileHelper.openTextFile(task.activity, task.file, task.activity.chosenEncoding, true);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(task.activity);
				builder.setTitle("select encoding");
				// A tap goes to EncodingClickListener and a cancel goes to
				// SearchEncodingCancelListener.
				builder.setItems(task.activity.detectedEncodings, new EncodingClickListener(this));
				builder.setOnCancelListener(new SearchEncodingCancelListener(this));
				builder.show();
				return;
			}
		}
	}
}
