/*
 * Writes the activity's current search options, including searchFolder, to AppPrefs on a worker
 * thread.
 */
package org.test.flashtest.browser;

import org.test.flashtest.pref.AppPrefs;

final class SearchOptionsSaveRunnable implements Runnable {
    final SearchOptionsClickListener owner;

    SearchOptionsSaveRunnable(SearchOptionsClickListener listener) {
        owner = listener;
    }

    @Override
    public final void run() {
        // Each setter is called statically with the activity as context, and each is preceded by a
        // getInstance call whose result is not kept.
        AppPrefs.getInstance();
        AppPrefs.setSearchIncludeSubfolder(owner.activity, owner.activity.includeSubFolders);
        AppPrefs.getInstance();
        // searchFolder is not edited by the options dialog; this saves whatever value the activity
        // holds at run time.
        AppPrefs.setSearchTargetFolder(owner.activity, owner.activity.searchFolder);
        AppPrefs.getInstance();
        AppPrefs.setSearchUseChosong(owner.activity, owner.activity.useChosong);
        AppPrefs.getInstance();
        AppPrefs.setSearchBegin(owner.activity, owner.activity.beginsWith);
        AppPrefs.getInstance();
        AppPrefs.setSearchEnd(owner.activity, owner.activity.endsWith);
        AppPrefs.getInstance();
        AppPrefs.setSearchContain(owner.activity, owner.activity.containsWord);
    }
}
