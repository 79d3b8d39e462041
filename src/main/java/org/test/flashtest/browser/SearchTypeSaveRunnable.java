/*
 * Saves the activity's searchType to AppPrefs. It runs on the app worker after OK and reads the
 * field when it runs.
 */
package org.test.flashtest.browser;

import org.test.flashtest.pref.AppPrefs;

final class SearchTypeSaveRunnable implements Runnable {
    final SearchTypeOkListener owner;

    SearchTypeSaveRunnable(SearchTypeOkListener listener) {
        owner = listener;
    }

    @Override
    public final void run() {
        AppPrefs.getInstance();
        AppPrefs.setSearchType(owner.owner.activity, owner.owner.activity.searchType);
    }
}
