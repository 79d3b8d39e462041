/*
 * Plain holder for one file-list row's display data. The no-argument constructor sets date to an
 * empty string, while the five-argument one leaves it null.
 */
package org.test.flashtest.state;

import android.graphics.Bitmap;

public final class FileItem {
	public Bitmap thumbnail = null;
	public String name = "";
	public String path = "";
	public String parentPath = "";
	public String date;
	public int fileType = 0;
	public boolean exists;
	public boolean selected = false;

	public FileItem() {
		date = "";
	}

	public FileItem(Bitmap thumbnail, String name, String path,
			String parentPath, boolean exists) {
		this.thumbnail = thumbnail;
		this.name = name;
		this.path = path;
		this.parentPath = parentPath;
		this.exists = exists;
	}
}
