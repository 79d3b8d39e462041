/*
 * Cancel listener for a SearchActivity dialog. onCancel does nothing, so cancelling runs no extra
 * code.
 */
package org.test.flashtest.browser;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final SearchActivity activity;

    DialogCancelListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
    }
}
