/*
 * Click listener for the OK button of ShowDetailsDialog. Any click, whatever its button index,
 * dismisses the dialog.
 */
package org.test.flashtest.browser;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    final ShowDetailsDialog owner;

    DialogDismissListener(ShowDetailsDialog worker) {
        owner = worker;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
