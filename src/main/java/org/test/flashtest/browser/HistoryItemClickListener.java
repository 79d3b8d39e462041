/*
 * Opens a tapped history entry through FileHelper, choosing the opener from the entry's type code.
 * Entries whose path no longer exists or is not a regular file are ignored without any message.
 */
package org.test.flashtest.browser;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

import org.test.flashtest.fileutil.FileHelper;
import org.test.flashtest.state.FileItem;
import org.test.flashtest.state.Settings;

final class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    final HistoryActivity activity;

    HistoryItemClickListener(HistoryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int index, long id) {
        if (index >= 0) {
            FileItem fileItem = (FileItem)activity.adapter.getItem(index);
            File fl = new File(fileItem.path);
            if (!fl.exists()) return;
            if (!fl.isFile()) return;
            if (fileItem.fileType == 32) {
                FileHelper.openFlashFile(activity, fl, false);
            } else if ((fileItem.fileType & 0xf0) == 16) {
                FileHelper.openImage(activity, fl, false);
            } else if ((fileItem.fileType & 0xf0) == 48) {
                FileHelper.openAudio(activity, fl, false);
            } else if ((fileItem.fileType & 0xf0) == 64) {
                FileHelper.openVideo(activity, fl, false);
            } else if ((fileItem.fileType & 0xf0) == 80) {
                FileHelper.openZip(activity, fl, false);
            } else if (fileItem.fileType == 96 || fileItem.fileType == 97) {
                FileHelper.openCodeFile(activity, fl, false);
            } else if ((fileItem.fileType & 0xf0) == 96) {
                FileHelper.openOfficeFile(activity, fl, fileItem.fileType, false);
            } else if (fileItem.fileType == 33) {
                FileHelper.openPdf(activity, fl, false);
            } else if (fileItem.fileType == 35) {
                FileHelper.installApk(activity, fl, false);
            } else if (fileItem.fileType == 36) {
                FileHelper.openHtml(activity, fl, false);
            } else if (fileItem.fileType == 112) {
                if (!Settings.getInstance().openWithText) {
                    FileHelper.openWithChooser(activity, fl, false);
                } else {
                    activity.detectEncoding(fl);
                }
            } else {
                FileHelper.openWithChooser(activity, fl, false);
            }
        }
    }
}
