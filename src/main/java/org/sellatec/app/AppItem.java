/*
 * Holds one application's ApplicationInfo plus fields that background workers fill in and list
 * rows display; taps toggle the checked flag, and exporting reads it.
 */
package org.sellatec.app;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

/**
 * One installed application in the manager's list. The label and icon are filled in by
 * AppInfoLoader, the size by AppSizeWorker and the backup state by BackupStateWorker.
 */
final class AppItem {
	final ApplicationInfo info;
	CharSequence label;
	Drawable icon;
	// APK size in bytes; -1 until the size worker has read it.
	long size = -1;
	boolean backedUp;
	// Checked in the list, to be exported.
	boolean checked;

	AppItem(ApplicationInfo info) {
		this.info = info;
	}

	/** The label, or the package name while the label is not loaded. */
	@Override
	public String toString() {
		// The export thread also uses this text in its progress and error messages.
		return label == null ? info.packageName : label.toString();
	}
}
