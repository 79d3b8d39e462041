/*
 * Confirm button handler: it closes the dialog first, then notifies the bookmark activity by
 * calling onConfirmed.
 */
package org.test.flashtest.viewer.text.LongText;

import android.content.DialogInterface;

final class PositiveClickListener implements DialogInterface.OnClickListener {
    final ActBookmark activity;

    PositiveClickListener(final ActBookmark activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        this.activity.onConfirmed();
    }
}
