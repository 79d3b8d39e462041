/*
 * Cancel listener that passes null to the callback's run when the dialog is cancelled, so a cancel
 * reads as no choice at all.
 */
package org.test.flashtest.browser.dialog;

import android.content.DialogInterface;

import org.test.flashtest.browser.extras.ExtrasHolder;

final class CallbackCancelListener implements DialogInterface.OnCancelListener {
    private final ExtrasHolder callback;

    CallbackCancelListener(ExtrasHolder callback) {
        this.callback = callback;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        callback.run(null);
    }
}
