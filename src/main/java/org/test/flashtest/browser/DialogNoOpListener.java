/*
 * Cancel-button listener for the search-type dialog. It does nothing, so searchType keeps its
 * previous value.
 */
package org.test.flashtest.browser;

import android.content.DialogInterface;

final class DialogNoOpListener implements DialogInterface.OnClickListener {
    final SearchTypeClickListener owner;

    DialogNoOpListener(SearchTypeClickListener listener) {
        owner = listener;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
    }
}
