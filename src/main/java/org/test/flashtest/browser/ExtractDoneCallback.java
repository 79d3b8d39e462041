/*
 * After an extraction, a true result browses to the destination in paths[0] if it still exists as
 * a directory; a false result reloads the current folder through checkStorageAndBrowse.
 */
package org.test.flashtest.browser;

import java.io.File;

import org.test.flashtest.browser.extras.ExtrasHolder;

final class ExtractDoneCallback extends ExtrasHolder {
	final ExtractCallback parent;
	private final String[] paths;

	ExtractDoneCallback(ExtractCallback parent, String[] paths) {
		this.parent = parent;
		this.paths = paths;
	}

	@Override
	public final void run(Object paramObject) {
		// A null result counts as false.
		Boolean result = paramObject != null && (Boolean) paramObject;
		if (result) {
			File folder = new File(this.paths[0]);
			if ((folder.exists()) && (folder.isDirectory())) {
				parent.activity.browseToFolder(folder);
			}
		} else {
			parent.activity.checkStorageAndBrowse();
		}
	}
}
