/*
 * Button listener for a text-input dialog: the positive button passes the field's current text to
 * the callback, even when it is empty, and any other button passes null.
 */
package org.test.flashtest.browser.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

import org.test.flashtest.browser.extras.ExtrasHolder;

final class InputConfirmListener implements DialogInterface.OnClickListener {
    private final EditText inputText;
    private final ExtrasHolder callback;

    InputConfirmListener(ExtrasHolder callback, EditText inputText) {
        this.callback = callback;
        this.inputText = inputText;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            callback.run(inputText.getText().toString());
        } else {
            callback.run(null);
        }
    }
}
