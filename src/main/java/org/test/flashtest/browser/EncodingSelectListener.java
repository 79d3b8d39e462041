package org.test.flashtest.browser;

import android.content.DialogInterface;

import org.test.flashtest.fileutil.FileHelper;

final class EncodingSelectListener implements DialogInterface.OnClickListener {

    final ShowEncodingDialog parent;

    EncodingSelectListener(final ShowEncodingDialog parent) {
        this.parent = parent;
    }

    public final void onClick(DialogInterface dialoginterface, int arrayIndex) {
        // The index is checked against detectedEncodings. An index outside it opens nothing and cleans
        // up pending dialogs instead. A valid choice is kept in chosenEncoding.
        if (arrayIndex >= 0 && arrayIndex < this.parent.detector.activity.detectedEncodings.length) {
            this.parent.detector.activity.chosenEncoding = this.parent.detector.activity.detectedEncodings[arrayIndex];
            FileHelper.openTextFile(this.parent.detector.activity, this.parent.detector.file, this.parent.detector.activity.chosenEncoding, true);
        } else {
            this.parent.detector.activity.cleanupPendingDialogs();
        }
    }
}
