/*
 * Cancel listener that passes null to the callback's run, marking that the dialog closed without
 * an answer.
 */
package org.test.flashtest.browser.dialog;

import android.content.DialogInterface;

import org.test.flashtest.browser.extras.ExtrasHolder;

final class NullCancelListener implements DialogInterface.OnCancelListener {
    private final ExtrasHolder callback;

    NullCancelListener(ExtrasHolder callback) {
        this.callback = callback;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        callback.run(null);
    }
}
