/*
 * Toggles two text fields from a check box. Checking it empties and disables both; unchecking
 * re-enables them with whatever they hold, which is empty after an earlier check.
 */
package org.test.flashtest.browser;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

final class SearchFieldToggleListener implements View.OnClickListener {
    final SearchActivity activity;
    private final CheckBox checkBox;
    private final EditText firstField;
    private final EditText secondField;

    SearchFieldToggleListener(SearchActivity activity, CheckBox checkBox, EditText firstField, EditText secondField) {
        this.activity = activity;
        this.checkBox = checkBox;
        this.firstField = firstField;
        this.secondField = secondField;
    }

    @Override
    public final void onClick(View view) {
        // isChecked already reflects the new state here, because a CheckBox toggles before calling
        // its click listener.
        if (checkBox.isChecked()) {
            firstField.setText("");
            firstField.setEnabled(false);
            secondField.setText("");
            secondField.setEnabled(false);
            return;
        } else {
            firstField.setEnabled(true);
            secondField.setEnabled(true);
            return;
        }
    }
}
