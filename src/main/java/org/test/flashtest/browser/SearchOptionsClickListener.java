package org.test.flashtest.browser;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import org.test.flashtest.ImageViewerApp;

final class SearchOptionsClickListener implements DialogInterface.OnClickListener {
    final SearchActivity activity;
    private final CheckBox checkBox;
    private final EditText keywordField, nameField, pathField;
    private final CheckBox optionBox;

    /**
     * endsWithField is stored as nameField and containsField as pathField. keywordField feeds
     * beginsWith.
     */
    SearchOptionsClickListener(SearchActivity activity, CheckBox subfolderBox, EditText keywordField,
            EditText endsWithField, EditText containsField, CheckBox chosungKeywordBox) {
        this.activity = activity;
        this.checkBox = subfolderBox;
        this.keywordField = keywordField;
        this.nameField = endsWithField;
        this.pathField = containsField;
        this.optionBox = chosungKeywordBox;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int button) {
        // Only the positive button applies the values. Text is trimmed here and lowercased later
        // in SearchRunnable.
        if (button == DialogInterface.BUTTON1) {
            activity.includeSubFolders = checkBox.isChecked();
            activity.beginsWith = keywordField.getText().toString().trim();
            activity.endsWith = nameField.getText().toString().trim();
            activity.containsWord = pathField.getText().toString().trim();
            // Without sound search, the option is forced off regardless of the box.
            if (activity.soundSearchAvailable)
                activity.useChosong = optionBox.isChecked();
            else
                activity.useChosong = false;
            ImageViewerApp.getWorker().execute(new SearchOptionsSaveRunnable(this));
        }
    }
}
