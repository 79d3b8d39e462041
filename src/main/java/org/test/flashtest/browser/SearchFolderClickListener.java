/*
 * Opens a folder browser for choosing the search folder. It starts from searchFolder, or from
 * external storage when that path does not exist, and FolderPickCallback stores the pick.
 */
package org.test.flashtest.browser;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.sellatec.filemanager.R;
import org.test.flashtest.browser.dialog.FileBrowserDialog;

final class SearchFolderClickListener implements View.OnClickListener {
    final SearchActivity activity;
    private final TextView pathView;

    SearchFolderClickListener(SearchActivity activity, TextView pathView) {
        this.activity = activity;
        this.pathView = pathView;
    }

    @Override
    public final void onClick(View view) {
        // This also overwrites currentFolder, the folder SearchRunnable passes to searchFiles,
        // before the user makes any choice.
        activity.currentFolder = new File(activity.searchFolder);
        if (!activity.currentFolder.exists())
            activity.currentFolder = Environment.getExternalStorageDirectory();
        FileBrowserDialog.create(activity, activity.getString(R.string.search_search_folder),
                activity.currentFolder.getAbsolutePath(), 4, "", new FolderPickCallback(this, pathView));
    }
}
