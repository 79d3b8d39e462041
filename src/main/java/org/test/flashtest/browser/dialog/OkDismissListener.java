/*
 * Button listener that closes the dialog when the positive button is pressed and ignores every
 * other button.
 */
package org.test.flashtest.browser.dialog;

import android.content.DialogInterface;

final class OkDismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            dialog.dismiss();
        }
    }
}
