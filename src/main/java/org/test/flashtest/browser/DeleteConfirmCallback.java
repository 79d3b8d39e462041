/*
 * Bridges a delete confirmation to the delete dialog. It holds the selected paths and their list
 * indices for a SearchActivity and passes both on to RemoveSelectedCallback when the user
 * confirms.
 */
package org.test.flashtest.browser;

import java.util.ArrayList;

import org.test.flashtest.browser.dialog.FileOperationDialog;
import org.test.flashtest.browser.extras.ExtrasHolder;

final class DeleteConfirmCallback extends ExtrasHolder {
    final SearchActivity activity;
    private final ArrayList paths;
    private final ArrayList indices;

    DeleteConfirmCallback(SearchActivity activity, ArrayList paths, ArrayList indices) {
        this.activity = activity;
        this.paths = paths;
        this.indices = indices;
    }

    @Override
    public final void run(Object obj) {
        // obj is the confirmation Boolean. Only true, with non-null listedItems, opens the
        // delete dialog with RemoveSelectedCallback.
        boolean confirmed = ((Boolean)obj).booleanValue();
        // The cast and unboxing assume obj is a non-null Boolean. false, or a null listedItems,
        // returns without doing anything.
        if (confirmed && activity.listedItems != null)
            FileOperationDialog.showDialog(activity, FileOperationDialog.MODE_DELETE, "Delete...", "", paths, new RemoveSelectedCallback(this, indices, paths));
    }
}
