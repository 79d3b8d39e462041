package org.test.flashtest.browser.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/**
 * Event sink for media eject/remove/unmount/share events.
 */
final class MediaEventReceiver extends BroadcastReceiver {

	final FileBrowserDialog dialog;

	MediaEventReceiver(final FileBrowserDialog dialog) {
		this.dialog = dialog;
	}

	public static IntentFilter createIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_SHARED);
		// Media broadcasts carry a file: URI, so without this scheme the filter would match none
		// of them.
		intentFilter.addDataScheme("file");
		return intentFilter;
	}

	@Override public void onReceive(final Context context, final Intent intent) {
		Log.d("BrowserDialog", "Received MEDIA event: " + intent);

		// Acts only while the dialog is showing. It then reports null to the callback and
		// dismisses.
		if (dialog.isShowing()) {
			dialog.callback.run(null);
			dialog.dismiss();
		}
	}
}
