/*
 * Dialog button handler that only dismisses the dialog; its onClick never uses the stored history
 * activity.
 */
package org.test.flashtest.browser;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final HistoryActivity activity;

    DismissDialogListener(HistoryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        dlg.dismiss();
    }
}
