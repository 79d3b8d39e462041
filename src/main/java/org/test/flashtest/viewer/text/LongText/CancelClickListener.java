/*
 * Cancel button handler for the bookmark dialog: it closes the dialog, then reports the bookmark
 * to the callback as not confirmed.
 */
package org.test.flashtest.viewer.text.LongText;

import android.app.Dialog;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final BookmarkCallback listener;
    private final Bookmark bookmark;

    CancelClickListener(final Dialog dialog, final BookmarkCallback listener, final Bookmark bookmark) {
        this.dialog = dialog;
        this.listener = listener;
        this.bookmark = bookmark;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        // The callback is optional; when it is null, the dialog just closes.
        if (this.listener != null) {
            this.listener.commit(this.bookmark, false);
        }
    }
}
