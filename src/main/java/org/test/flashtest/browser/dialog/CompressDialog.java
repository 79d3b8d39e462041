/*
 * Progress dialog for building an archive. show() sets the target file, charset, file list and
 * callback, then opens the dialog. onCreate finds two labelled progress bars and starts a
 * CompressTask bound to this dialog. The file, charset, list, views and status fields are
 * package-visible so that task can reach them. Backing out or pressing the close button cancels
 * the task and reports once to the callback.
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

import java.io.File;
import java.util.ArrayList;

import org.sellatec.filemanager.R;

public final class CompressDialog extends Dialog 
implements DialogInterface.OnCancelListener, View.OnClickListener {

    /**
     * Must be non-null, because both close paths call it without a check.
     */
    private org.test.flashtest.browser.extras.ExtrasHolder callback; 
    File file;
    String charsetName;
    ArrayList files;

    TextView infoText = null;
    ProgressBar progressBar = null;
    TextView subInfoText = null;
    ProgressBar subProgressBar = null;
    private Button openButton = null;
    Button cancelButton = null;

    /**
     * Checked by both close paths before cancelling the task and cleared after, so a second close
     * does not cancel again.
     */
    boolean running = false;
    private CompressTask task = null;
    
    boolean failed = false;
    String errorMessage = "";

	private Context context;

   /**
     * Display a Compress dialog for files
     * 
     * @param context
     * @param title
     *           - the title
     * @param file
     *           - the target file
     * @param files
     */
    public static CompressDialog show(Context context, String title, File file, String charsetName, 
    		ArrayList files, org.test.flashtest.browser.extras.ExtrasHolder callback) {
        // The constructor is private, so callers must come through here, and every field is set
        // before onCreate runs during show().
        CompressDialog dialog = new CompressDialog(context);
        // requestFeature must be called before the dialog adds content, so it comes before show().
        dialog.getWindow().requestFeature(Window.FEATURE_LEFT_ICON);
        dialog.callback = callback;
        dialog.file = file;
        dialog.charsetName = charsetName;
        dialog.files = files;
        dialog.setTitle(title);
        dialog.show();
        return dialog;
    }

    private CompressDialog(Context context) {
        super(context);
        setOnCancelListener(this);
		this.context = context;
    }

    @Override
    public final void cancel() {
        // Exceptions thrown while cancelling are logged, not rethrown.
        try {
            super.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (running) {
        	// cancel(true) lets AsyncTask interrupt the worker thread if the task is still
        	// running.
        	task.cancel(true);
        	running = false;
        }
        // The back/cancel path reports null, while the close button reports false. dismiss() does
        // not call onCancel, so each path calls the callback once.
        callback.run(null);
    }

    @Override
    public final void onClick(View v) {
    	if (cancelButton == v) {
            //close button
        	if (running) {
        		task.cancel(true);
        		running = false;
        	}
        	callback.run(false);
            dismiss();
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
        setContentView(R.layout.cmd_progressbar_dialog);
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_info);
        infoText = (TextView)findViewById(R.id.infotext1);
        progressBar = (ProgressBar)findViewById(R.id.progress1);
        subInfoText = (TextView)findViewById(R.id.infotext2);
        subProgressBar = (ProgressBar)findViewById(R.id.progress2);

        openButton = (Button)findViewById(R.id.openBtn);
        // The layout's open button is hidden, and only the cancel button gets a listener.
        openButton.setVisibility(View.GONE);
        cancelButton = (Button)findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);

        // Both bars use a 0–100 scale.
        progressBar.setMax(100);
        // The task is expected to report progress as 0 to 100 on both bars.
        subProgressBar.setMax(100);
        
        // The task starts only once the views exist, because it updates them.
        task = new CompressTask(this, context);

        // Started with no arguments. The task takes its inputs from this dialog.
        task.execute();
    }

    @Override
	protected final void onStop() {
		super.onStop();
	}

}
