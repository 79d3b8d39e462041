/*
 * Builds the details text for one entry and hands it to ShowEntryDetailsRunnable through
 * runOnUiThread. run gathers path, name, modified date, size and a short permission string, and
 * appends type-specific info from FileHelper. For type group 0x40 it also loads a video thumbnail
 * into the thumbnail field that the runnable reads back.
 */
package org.test.flashtest.browser;

import android.graphics.Bitmap;
import android.text.format.Formatter;

import java.util.Date;

import org.test.flashtest.fileutil.FileHelper;
import org.test.flashtest.state.Settings;

final class FileDetailsTask implements Runnable {
	final FileBrowserActivity activity;
	Bitmap thumbnail;
	private final FileEntry item;

	FileDetailsTask(FileBrowserActivity activity, FileEntry item) {
		this.activity = activity;
		this.item = item;
		this.thumbnail = null;
	}

	@Override
	public final void run() {
		// Reset on each run so a thumbnail from an earlier run does not stay for an entry that is
		// not a video.
		this.thumbnail = null;
		String title = "Details";
		StringBuffer builder = new StringBuffer();
		// The permission text works like ls: kind 1 starts with "-" and kind 2 with "d", followed
		// by r and w only when allowed. A readable, read-only file shows "-r"; other kinds get no
		// leading letter.
		if (item.kind == 1) {
			builder.append("-");
			title = "File " + title;
		} else if (this.item.kind == 2) {
			builder.append("d");
			title = "Directory " + title;
		}
		if (item.file.canRead()) {
			builder.append("r");
		}
		if (item.file.canWrite()) {
			builder.append("w");
		}
		String permission = builder.toString();

		Date localDate = new Date();
		localDate.setTime(item.file.lastModified());
		// Uses the shared Settings.dateFormat. A file that does not exist has lastModified 0 and
		// so shows the epoch.
		String lastModify = Settings.dateFormat.format(localDate);
		String path = "path: " + item.file.getAbsolutePath() + "\n";
		String name = "name: " + item.file.getName() + "\n";
		String date = "date: " + lastModify + "\n";
		String size = "size: " + Formatter.formatFileSize(activity, item.file.length()) + " \n";
		String perm = "permission: " + permission;
		StringBuffer details = new StringBuffer(path + name + date + size + perm + FileHelper.getFileInfo(item.file, item.extension, item.fileType, activity));
		// Only type group 0x40 gets a video thumbnail. ShowEntryDetailsRunnable reads it back from
		// this field.
		if ((item.fileType & 0xF0) == 64) {
			this.thumbnail = FileHelper.getVideoThumbnail(item.path, activity);
		}

		// Only the display is posted through runOnUiThread, so run itself may be called from a
		// worker thread.
		activity.runOnUiThread(new ShowEntryDetailsRunnable(this, item, title, details.toString()));
	}
}
