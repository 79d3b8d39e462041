/*
 * Commits the search-type choice on OK. It sets searchType, saves it on the app worker, shows the
 * options container only for typeManual, and labels the chosen type.
 */
package org.test.flashtest.browser;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.test.flashtest.ImageViewerApp;

final class SearchTypeOkListener implements DialogInterface.OnClickListener {
    final SearchTypeClickListener owner;
    private final LinearLayout container;
    private final TextView label;

    SearchTypeOkListener(SearchTypeClickListener listener, LinearLayout layout, TextView textview) {
        owner = listener;
        container = layout;
        label = textview;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        owner.activity.searchType = owner.activity.pendingSearchType;
        ImageViewerApp.getWorker().execute(new SearchTypeSaveRunnable(this));
        // Only the typeManual index shows the container; every other type hides it.
        if (owner.activity.searchType == owner.activity.typeManual)
            container.setVisibility(View.VISIBLE);
        else
            container.setVisibility(View.GONE);
        // Example: a name "Images (jpg, png)" becomes "Images", and a name without '(' is shown
        // whole.
        String s = owner.activity.typeNames[owner.activity.searchType];
        // label shows the type name without its parenthesized part
        int j = s.indexOf('(');
        if (j != -1)
            s = s.substring(0, j).trim();
        label.setText(s);
    }
}
