package org.test.flashtest.browser;

import java.io.File;

import org.test.flashtest.browser.extras.ExtrasHolder;

/**
 * Handles the "move completed" event of the {@link MoveCallback}.
 */
final class MoveDoneCallback extends ExtrasHolder {
    final MoveCallback parent;
    private final String[] results;

    MoveDoneCallback(final MoveCallback parent, final String[] results) {
        super();
        this.parent = parent;
        this.results = results;
    }

    public final void run(Object object) {
        Boolean success = (Boolean) object;
        // check if the "open button" option is on
        Boolean openFolderChecked = (Boolean) getExtra("OPEN_BUTTON");
        File openResult = new File(results[0]);
        // Browses to the target only when the move succeeded and OPEN_BUTTON is true; null for
        // either counts as false. Every other case refreshes through checkStorageAndBrowse.
        if (success != null && success && openFolderChecked != null && openFolderChecked) {
            // browse to the new folder
            this.parent.activity.browseToFolder(openResult);
        } else {
            this.parent.activity.checkStorageAndBrowse();
        }
    }
}
