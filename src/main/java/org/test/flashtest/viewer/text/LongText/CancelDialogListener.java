/*
 * Dialog button handler that cancels the dialog, so any cancel listener on it runs along with the
 * dismissal.
 */
package org.test.flashtest.viewer.text.LongText;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final ActBookmark activity;

    CancelDialogListener(final ActBookmark activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
