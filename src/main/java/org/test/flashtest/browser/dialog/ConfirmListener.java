/*
 * Button listener for a yes/no dialog: it passes true to the callback when the positive button is
 * pressed and false for any other button.
 */
package org.test.flashtest.browser.dialog;

import android.content.DialogInterface;

import org.test.flashtest.browser.extras.ExtrasHolder;

final class ConfirmListener implements DialogInterface.OnClickListener {
    private final ExtrasHolder callback;

    ConfirmListener(ExtrasHolder callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        callback.run(which == DialogInterface.BUTTON_POSITIVE);
    }
}
