/*
 * Handles OK in the go-to-line dialog. It parses the typed 1-based line number and, if that line
 * exists, checks it, scrolls to it and updates the status.
 */
package org.test.flashtest.viewer.text.LongText;

import android.content.DialogInterface;
import android.widget.EditText;

final class GotoLineListener implements DialogInterface.OnClickListener {
    final ActText activity;
    private final EditText input;

    GotoLineListener(final ActText activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        String no = this.input.getText().toString().trim();
        if (no.length() != 0) {
            try {
                // Converts the input to a 0-based list position; for example, input "1" becomes 0.
                int lineno = Integer.parseInt(no) - 1;
                // Input that is out of range, or that arrives before an adapter exists, is ignored
                // silently.
                if (lineno >= 0 && this.activity.adapter != null && lineno < this.activity.adapter.getCount()) {
                    this.activity.listView.setItemChecked(lineno, true);
                    this.activity.listView.setSelectionFromTop(lineno, 50);
                    // selectedLine stays 1-based for display.
                    this.activity.selectedLine = lineno + 1;
                    this.activity.updateStatus();
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }
}
