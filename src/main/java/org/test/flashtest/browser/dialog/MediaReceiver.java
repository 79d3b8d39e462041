/*
 * Watches for storage being ejected, removed, unmounted or shared. If the ExtractFolderDialog is
 * showing, it closes the dialog and reports null to the dialog's callback.
 */
package org.test.flashtest.browser.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

final class MediaReceiver extends BroadcastReceiver {
    final ExtractFolderDialog owner;

    MediaReceiver(final ExtractFolderDialog owner) {
        this.owner = owner;
    }

    public static IntentFilter createFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SHARED);
        // Media broadcasts carry a file: data URI, so without this scheme the filter would match
        // none of them.
        intentFilter.addDataScheme("file");
        return intentFilter;
    }

    public final void onReceive(final Context context, final Intent intent) {
        Log.d("BrowserDialog", "Received MEDIA event: " + intent);
        // Only a visible dialog is closed. Otherwise the callback is not told.
        if (owner.isShowing()) {
            owner.dismiss();
            owner.callback.run(null);
        }
    }
}
