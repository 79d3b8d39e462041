/*
 * Receives the answer from a delete confirmation. On yes, it opens the progress dialog for
 * deleting the selections captured at construction time.
 */
package org.test.flashtest.browser;

import java.util.ArrayList;

import org.test.flashtest.browser.dialog.FileOperationDialog;
import org.test.flashtest.browser.extras.ExtrasHolder;

final class DeleteConfirmListener extends ExtrasHolder {
    final FileBrowserActivity activity;
    private final ArrayList items;

    DeleteConfirmListener(final FileBrowserActivity activity, final ArrayList selections) {
        this.activity = activity;
        this.items = selections;
    }

    /**
     * obj must be a non-null Boolean. A false answer, or an activity without a file adapter, does
     * nothing.
     */
    public final void run(final Object obj) {
        boolean ok = ((Boolean) obj).booleanValue();
        if (ok && activity.fileAdapter != null) {
            FileOperationDialog.showDialog(
                    activity, 
                    FileOperationDialog.MODE_DELETE, 
                    "Delete...", 
                    "", 
                    items,
                    new DeleteDoneCallback(this)
            );
        }
    }
}
