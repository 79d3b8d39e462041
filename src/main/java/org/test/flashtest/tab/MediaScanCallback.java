/*
 * Callback run with a dialog's answer. Any value other than Boolean.TRUE, including null, does
 * nothing. True triggers a rescan of the whole external storage root, first through a
 * media-mounted broadcast and, when the system refuses that with a SecurityException, through
 * MediaScannerConnection.
 */
package org.test.flashtest.tab;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import org.test.flashtest.browser.extras.ExtrasHolder;

/**
 * Runs with the confirm dialog's result and, on true, asks the media scanner to scan the
 * external storage again.
 */
public final class MediaScanCallback extends ExtrasHolder {
	final Context context;

	public MediaScanCallback(Context context) {
		this.context = context;
	}

	@Override
	public final void run(Object o) {
		if (!Boolean.TRUE.equals(o))
			return;
		String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		try {
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + root)));
		} catch (SecurityException e) {
			// Newer systems keep this broadcast to themselves; the scanner is asked directly.
			MediaScannerConnection.scanFile(context, new String[] { root }, null, null);
		}
	}
}
