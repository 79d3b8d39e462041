package org.test.flashtest.browser;

import android.app.AlertDialog;
import android.widget.Toast;

import org.sellatec.filemanager.R;
import org.test.flashtest.fileutil.FileHelper;

/** 인코딩 정보를 보여준다. */
final class ShowEncodingDialog implements Runnable {

    final EncodingDetector detector;

    ShowEncodingDialog(final EncodingDetector detector) {
        this.detector = detector;
    }

    public final void run() {
        // Runs on the UI thread; if the detection was cancelled in the meantime, nothing is shown.
        if (!this.detector.cancelled) {
            // No candidates shows a toast, one candidate opens the file directly, and several show
            // a choice list.
            if (this.detector.activity.detectedEncodings.length <= 0) {
                // encoding 정보가 없다.
                Toast.makeText(this.detector.activity, this.detector.activity.getString(R.string.text_no_encodinginfo), Toast.LENGTH_SHORT).show();
            } else if (this.detector.activity.detectedEncodings.length == 1) {
                // 단 하나의 encoding정보만 나왔을때는 그 정보를 가지고 바로 보여준다.
                this.detector.activity.chosenEncoding = this.detector.activity.detectedEncodings[0];
                // The chosen encoding is stored in chosenEncoding and passed on to openTextFile.
                FileHelper.openTextFile(this.detector.activity, this.detector.file, this.detector.activity.chosenEncoding, true);
            } else {
                AlertDialog.Builder adb = new AlertDialog.Builder(this.detector.activity);
                adb.setTitle("select encoding");
                // 인코딩 선택리스트를 보여준다.
                adb.setItems(this.detector.activity.detectedEncodings, new EncodingSelectListener(this));
                // Cancelling the list cleans up pending dialogs.
                adb.setOnCancelListener(new EncodingCancelListener(this));
                adb.show();
            }
        }
    }
}
