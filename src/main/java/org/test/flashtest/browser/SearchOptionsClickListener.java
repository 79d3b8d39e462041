/*
 * Applies the search-options dialog. On the positive button it copies the subfolder flag and the
 * trimmed begins-with, ends-with and contains texts into the activity. It then saves them to
 * preferences on the app worker through SearchOptionsSaveRunnable. Any other button changes
 * nothing.
 */
package org.test.flashtest.browser;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import org.test.flashtest.ImageViewerApp;

final class SearchOptionsClickListener implements DialogInterface.OnClickListener {
    final SearchActivity activity;
    private final CheckBox subfolderBox;
    private final EditText beginsWithField, endsWithField, containsField;
    private final CheckBox chosungKeywordBox;

    SearchOptionsClickListener(SearchActivity activity, CheckBox subfolderBox, EditText beginsWithField,
            EditText endsWithField, EditText containsField, CheckBox chosungKeywordBox) {
        this.activity = activity;
        this.subfolderBox = subfolderBox;
        this.beginsWithField = beginsWithField;
        this.endsWithField = endsWithField;
        this.containsField = containsField;
        this.chosungKeywordBox = chosungKeywordBox;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int button) {
        // BUTTON1 is the older name for DialogInterface.BUTTON_POSITIVE.
        if (button == DialogInterface.BUTTON1) {
            activity.includeSubFolders = subfolderBox.isChecked();
            activity.beginsWith = beginsWithField.getText().toString().trim();
            activity.endsWith = endsWithField.getText().toString().trim();
            activity.containsWord = containsField.getText().toString().trim();
            // The chosung box counts only when soundSearchAvailable. Otherwise useChosong is set
            // false, so an unavailable mode is saved as off.
            if (activity.soundSearchAvailable)
                activity.useChosong = chosungKeywordBox.isChecked();
            else
                activity.useChosong = false;
            ImageViewerApp.getWorker().execute(new SearchOptionsSaveRunnable(this));
        }
    }
}
