/*
 * Opens the search-type chooser, a single-choice list of typeNames with OK and cancel buttons. The
 * layout and label go to SearchTypeOkListener, which updates both once OK is pressed.
 */
package org.test.flashtest.browser;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.sellatec.filemanager.R;

final class SearchTypeClickListener implements View.OnClickListener {
    final SearchActivity activity;
    private final LinearLayout layout;
    private final TextView typeLabel;

    SearchTypeClickListener(SearchActivity activity, LinearLayout layout, TextView typeLabel) {
        this.activity = activity;
        this.layout = layout;
        this.typeLabel = typeLabel;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.search_select_search_type));
        // Starts on the current searchType. Taps only change pendingSearchType, which OK copies into
        // searchType and cancel leaves in place.
        activity.pendingSearchType = activity.searchType;
        // The initially checked row is searchType, so searchType must be a valid index into
        // typeNames.
        builder.setSingleChoiceItems(activity.typeNames, activity.searchType, new SearchTypeChoiceListener(this));
        builder.setPositiveButton(android.R.string.ok, new SearchTypeOkListener(this, layout, typeLabel));
        builder.setNegativeButton(android.R.string.cancel, new DialogNoOpListener(this));
        // A new dialog and new listeners are built on every click.
        AlertDialog alertdialog = builder.create();
        alertdialog.show();
    }
}
