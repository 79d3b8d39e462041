/*
 * Cancel listener that reports a cancelled yes/no dialog as false, the same value the negative
 * button gives.
 */
package org.test.flashtest.browser.dialog;

import android.content.DialogInterface;

import org.test.flashtest.browser.extras.ExtrasHolder;

final class NegativeCancelListener implements DialogInterface.OnCancelListener {
    private final ExtrasHolder callback;

    NegativeCancelListener(ExtrasHolder callback) {
        this.callback = callback;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        callback.run(false);
    }
}
