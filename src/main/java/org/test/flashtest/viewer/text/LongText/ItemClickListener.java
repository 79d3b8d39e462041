/*
 * A tap on a list line makes it the only checked line and records it as the 1-based selected line,
 * then refreshes the status.
 */
package org.test.flashtest.viewer.text.LongText;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final ActText activity;

    ItemClickListener(final ActText activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        int checkedPos = this.activity.listView.getCheckedItemPosition();
        // -1 means nothing was checked yet, so there is nothing to clear.
        if (checkedPos != -1) {
            this.activity.listView.setItemChecked(checkedPos, false);
        }
        this.activity.listView.setItemChecked(position, true);
        // For example, tapping position 0 sets selectedLine to 1.
        this.activity.selectedLine = position + 1;
        this.activity.updateStatus();
    }
}
