/*
 * OK button handler for the bookmark dialog. It copies the edited caption into the bookmark,
 * closes the dialog, then passes the bookmark to the callback as confirmed.
 */
package org.test.flashtest.viewer.text.LongText;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

final class OkClickListener implements View.OnClickListener {
    private final Bookmark bookmark;
    private final EditText input;
    private final Dialog dialog;
    private final BookmarkCallback listener;

    OkClickListener(final Bookmark bookmark, final EditText input, final Dialog dialog, final BookmarkCallback listener) {
        this.bookmark = bookmark;
        this.input = input;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        // The caption is stored first so that the callback, which runs last, sees the edited text.
        this.bookmark.caption = this.input.getText().toString();
        this.dialog.dismiss();
        // When the callback is null, only the caption change on the bookmark remains.
        if (this.listener != null) {
            this.listener.commit(this.bookmark, true);
        }
    }
}
