/*
 * Dialog button handler that closes its dialog by dismissing it, without going through the
 * dialog's cancel path.
 */
package org.test.flashtest.viewer.text.LongText;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    final ActText activity;

    DismissListener(final ActText activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
