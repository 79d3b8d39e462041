/*
 * Moves the browser to the folder given as the first string of an array. A null or empty array
 * runs BookmarkEmptyCheckRunnable on the background worker. For an existing directory it clears
 * the back stack and sets the root to external storage or to "/", then browses there; a missing
 * folder only shows a toast.
 */
package org.test.flashtest.browser;

import android.os.Environment;
import android.widget.Toast;

import java.io.File;

import org.test.flashtest.ImageViewerApp;
import org.test.flashtest.browser.extras.ExtrasHolder;

final class NavigateCallback extends ExtrasHolder {
	final FileBrowserActivity activity;

	NavigateCallback(FileBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run(Object paramObject) {
		String[] paths = (String[]) paramObject;
		if ((paths == null) || (paths.length <= 0)) {
			ImageViewerApp.getWorker().execute(new BookmarkEmptyCheckRunnable(this));
			return;
		}
		File folder = new File(paths[0]);
		if ((folder.exists()) && (folder.isDirectory())) {
			activity.backStack.clear();
			// This is a plain text prefix test, so a path that starts with the storage path's text
			// counts as under it.
			if (folder.getAbsolutePath().startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
				activity.rootFolder = Environment.getExternalStorageDirectory();
			} else {
				activity.rootFolder = new File("/");
			}
			activity.browseToFolder(folder);
		} else {
			Toast.makeText(activity, org.sellatec.filemanager.R.string.msg_noexist_folder_noarg, Toast.LENGTH_SHORT).show();
		}
	}
}
