/*
 * Receives the folder chosen in the search-folder browser dialog. The first path in the String
 * array becomes the activity's searchFolder and is shown in the text view.
 */
package org.test.flashtest.browser;

import android.widget.TextView;

import org.test.flashtest.browser.extras.ExtrasHolder;

final class FolderPickCallback extends ExtrasHolder {
    final SearchFolderClickListener owner;
    private final TextView pathView;

    FolderPickCallback(SearchFolderClickListener listener, TextView textview) {
        owner = listener;
        pathView = textview;
    }

    @Override
    public final void run(Object obj) {
        String selectedPaths[] = (String[])obj;
        // A null or empty result leaves searchFolder and the text view unchanged.
        if (selectedPaths != null && selectedPaths.length > 0) {
            owner.activity.searchFolder = selectedPaths[0];
            pathView.setText(owner.activity.searchFolder);
        }
    }
}
