/*
 * Handles the package manager's removal-completed callback, ignoring both of its arguments, and
 * posts a completion toast to the activity's UI thread.
 */
package org.test.flashtest;

import android.content.pm.IPackageDataObserver;

final class CacheCleanObserver extends IPackageDataObserver.Stub {
	final StartPageActivity activity;
	
	CacheCleanObserver(StartPageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onRemoveCompleted(String packageName, boolean succeeded) {
		activity.runOnUiThread(new CacheCleanToast(this));
	}
}
