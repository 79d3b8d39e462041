/*
 * When the encoding choice dialog is cancelled, pending dialogs are cleaned up on the activity
 * reached through the dialog's detector.
 */
package org.test.flashtest.browser;

import android.content.DialogInterface;

final class EncodingCancelListener implements DialogInterface.OnCancelListener {

    final ShowEncodingDialog parent;

    EncodingCancelListener(final ShowEncodingDialog parent) {
        this.parent = parent;
    }

    public final void onCancel(DialogInterface dialoginterface) {
        this.parent.detector.activity.cleanupPendingDialogs();
    }
}
