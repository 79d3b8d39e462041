package org.test.flashtest.browser;

import android.content.DialogInterface;

import org.test.flashtest.fileutil.FileHelper;

final class EncodingItemClickListener implements DialogInterface.OnClickListener {
    final EncodingResultRunnable owner;

    EncodingItemClickListener(EncodingResultRunnable runnable) {
        owner = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // An index outside fileNames cancels loading. A valid pick stores that name in pendingPath
        // and opens the file with it.
        if (which >= 0 && which < owner.task.activity.fileNames.length) {
            owner.task.activity.pendingPath = owner.task.activity.fileNames[which];
            FileHelper.openTextFile(owner.task.activity, owner.task.file, owner.task.activity.pendingPath, true);
        } else {
            owner.task.activity.cancelLoading();
        }
    }
}
