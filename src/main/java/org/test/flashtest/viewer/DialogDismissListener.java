/*
 * OK-button listener for the details dialog; the dialog passed to onClick, not the stored field,
 * is the one dismissed.
 */
package org.test.flashtest.viewer;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    final FileDetailsDialog dialog;
    DialogDismissListener(FileDetailsDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
