/*
 * Progress dialog for a copy, move or delete that a FileOperationTask carries out; the dialog
 * starts the task in onCreate. The task writes the package-visible fields running, failed,
 * errorMessage and succeeded and updates the two progress bars. The dialog reads running to stop
 * the task on cancel. The callback gets null on cancel, or the succeeded flag with an OPEN_BUTTON
 * extra when a button closes the dialog.
 */
package org.test.flashtest.browser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import org.sellatec.filemanager.R;
import org.test.flashtest.browser.extras.ExtrasHolder;

/**
 * A progress dialog for file operation(copy, move, delete)
 */
public final class FileOperationDialog extends Dialog implements DialogInterface.OnCancelListener, View.OnClickListener {
    ExtrasHolder callback;
    public static int MODE_COPY = 1, MODE_MOVE = 2, MODE_DELETE = 3;
    int mode;
    String targetPath;
    ArrayList files;

    TextView infoText1 = null;
    ProgressBar progressBar1 = null;
    TextView infoText2 = null;
    ProgressBar progressBar2 = null;
    Button openButton = null, cancelButton = null;
    /**
     * running is true while the task works; the task, a cancel and the cancel button each clear
     * it.
     */
    boolean running = false, failed = false;
    String errorMessage = "";
    boolean succeeded = false;
    private FileOperationTask task = null;
    private Context context = null;

    private FileOperationDialog(Context c) {
        super(c);
        setOnCancelListener(this);
        context = c;
    }

    public static FileOperationDialog showDialog(Context context, int mode, String title, String targetPath, ArrayList files,
            ExtrasHolder callback) {
        FileOperationDialog dialog = new FileOperationDialog(context);
        // Requested before show, because a window feature must be set before onCreate sets the
        // content view.
        dialog.getWindow().requestFeature(Window.FEATURE_LEFT_ICON);
        dialog.mode = mode;
        dialog.callback = callback;
        dialog.targetPath = targetPath;
        dialog.files = files;

        dialog.setTitle(title);
        dialog.show();

        return dialog;
    }

    /**
     * Fires for user cancels and also when the task calls cancel after a failure; in both cases
     * the callback gets null.
     */
    public final void onCancel(DialogInterface dialog) {
        if (running) {
            task.cancel(true);
            running = false;
        }
        callback.run(null);
    }

    /**
     * Open passes OPEN_BUTTON true and Cancel passes false, each with the succeeded flag, so
     * pressing Cancel after a finished copy still reports success.
     */
    public final void onClick(View v) {
        if (openButton == v) {
            callback.putExtra("OPEN_BUTTON", true);
            callback.run(succeeded);
            dismiss();
        }

        if (cancelButton == v) {
            if (running) {
                task.cancel(true);
                running = false;
            }
            callback.putExtra("OPEN_BUTTON", false);
            callback.run(succeeded);
            dismiss();
        }
    }

    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmd_progressbar_dialog);

        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_info);
        infoText1 = (TextView) findViewById(R.id.infotext1);
        progressBar1 = (ProgressBar) findViewById(R.id.progress1);
        infoText2 = (TextView) findViewById(R.id.infotext2);
        progressBar2 = (ProgressBar) findViewById(R.id.progress2);
        openButton = (Button) findViewById(R.id.openBtn);
        openButton.setOnClickListener(this);
        // Stays disabled until onPostExecute reports success.
        openButton.setEnabled(false);
        if (MODE_DELETE == mode) {
            openButton.setVisibility(View.GONE);
        }
        cancelButton = (Button) findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);

        // Both bars count in percent, matching the 0 to 100 values computed in onProgressUpdate.
        progressBar1.setMax(100);
        progressBar2.setMax(100);

        task = new FileOperationTask(this, context);
        task.execute();
    }

    protected final void onStop() {
        super.onStop();
    }
}
