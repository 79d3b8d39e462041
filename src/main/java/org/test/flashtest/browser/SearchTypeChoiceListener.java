/*
 * Records each single-choice tap as pendingSearchType. The choice takes effect only when
 * SearchTypeOkListener copies it on OK.
 */
package org.test.flashtest.browser;

import android.content.DialogInterface;

final class SearchTypeChoiceListener implements DialogInterface.OnClickListener {
    final SearchTypeClickListener owner;

    SearchTypeChoiceListener(SearchTypeClickListener listener) {
        owner = listener;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        owner.activity.pendingSearchType = i;
    }
}
