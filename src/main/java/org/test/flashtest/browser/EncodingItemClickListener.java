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
        // An index outside detectedEncodings cancels loading. A valid pick stores that name in chosenEncoding
        // and opens the file with it.
        if (which >= 0 && which < owner.task.activity.detectedEncodings.length) {
            owner.task.activity.chosenEncoding = owner.task.activity.detectedEncodings[which];
            FileHelper.openTextFile(owner.task.activity, owner.task.file, owner.task.activity.chosenEncoding, true);
        } else {
            owner.task.activity.cancelLoading();
        }
    }
}
