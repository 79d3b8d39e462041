/*
 * A callback whose run ignores its argument and has the owner's activity check storage and browse
 * again.
 */
package org.test.flashtest.browser;

import org.test.flashtest.browser.extras.ExtrasHolder;

/**
 * Runs once the delete dialog finishes.
 */
final class DeleteDoneCallback extends ExtrasHolder {
    final DeleteConfirmListener owner;

    DeleteDoneCallback(final DeleteConfirmListener owner) {
        this.owner = owner;
    }

    /**
     * Refreshes whatever the argument holds.
     */
    public final void run(final Object obj) {
        owner.activity.checkStorageAndBrowse();
    }
}
