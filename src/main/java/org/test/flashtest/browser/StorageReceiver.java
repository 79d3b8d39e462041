/*
 * Broadcast receiver that turns external-storage media events into a fresh storage check on
 * FileBrowserActivity. createIntentFilter builds the filter that matches exactly those events.
 */
package org.test.flashtest.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/**
 * Registered by FileBrowserActivity while it lives: when the external storage is mounted, ejected,
 * removed, unmounted or shared, the list is checked again (an unreadable storage closes the
 * browser or falls back to "/").
 */
final class StorageReceiver extends BroadcastReceiver {
	final FileBrowserActivity activity;

	StorageReceiver(FileBrowserActivity activity) {
		this.activity = activity;
	}

	/**
	 * Static, so the filter can be built before any receiver exists. Each call returns a new
	 * filter.
	 */
	static IntentFilter createIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_SHARED);
		// Media broadcasts carry a file: URI; without the scheme the filter matches none of them.
		intentFilter.addDataScheme("file");
		return intentFilter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("FileBrowserActivity", "Received MEDIA event: " + intent);
		// Every listed action leads to the same call. The intent is only logged, so the activity
		// judges the storage state by itself.
		activity.checkStorageAndBrowse();
	}
}
