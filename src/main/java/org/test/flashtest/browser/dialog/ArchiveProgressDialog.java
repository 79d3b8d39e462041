/*
 * Shows a dialog with two progress bars while an ExtractTask unpacks an archive into a destination
 * folder. The static factory sets the archive, destination, type and charset, then shows the
 * dialog. Showing it runs onCreate, which builds the views and starts the task with the archive
 * and destination. The single ExtrasHolder callback reports the outcome. It gets true from the
 * open button, false from the cancel button and null when the dialog is cancelled, for example by
 * Back. Both cancel paths stop a running task first.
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
import java.io.IOException;
import java.util.Enumeration;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.sellatec.filemanager.R;
import org.test.flashtest.browser.extras.ExtrasHolder;

public final class ArchiveProgressDialog extends Dialog implements DialogInterface.OnCancelListener, View.OnClickListener {
    private ExtrasHolder callback;
    Context context;
    File destination;
    /**
     * Set by hasEncryptedEntry. It starts false and is reset to false in the constructor.
     */
    boolean encrypted;
    String password;
    String charsetName;
    ProgressBar progress1;
    ProgressBar progress2;
    boolean failed;
    /**
     * Tells the two cancel paths whether the task still needs stopping.
     */
    boolean running;
    Button cancelButton;
    TextView infoText1;
    TextView infoText2;
    Button openButton;
    ExtractTask task;
    String errorMessage;
    int type;
    File archiveFile;

    private ArchiveProgressDialog(Context context) {
        super(context);
        this.infoText1 = null;
        this.progress1 = null;
        this.infoText2 = null;
        this.progress2 = null;
        this.openButton = null;
        this.cancelButton = null;
        this.running = false;
        this.task = null;
        this.failed = false;
        this.errorMessage = "";
        this.charsetName = "";
        this.password = "";
        this.encrypted = false;
        this.setOnCancelListener(this);
        this.context = context;
        this.encrypted = false;
    }

    public static ArchiveProgressDialog create(
            Context context,
            String title,
            File archiveFile,
            File destination,
            int type,
            String charsetName,
            ExtrasHolder callback) {
        // All fields are set before show(), because onCreate runs inside show() and starts
        // extraction with archiveFile and destination.
        ArchiveProgressDialog dialog = new ArchiveProgressDialog(context);
        // requestFeature has to come before any content is set, so it runs here, ahead of show(),
        // which triggers setContentView in onCreate.
        dialog.getWindow().requestFeature(Window.FEATURE_LEFT_ICON);
        dialog.callback = callback;
        dialog.archiveFile = archiveFile;
        dialog.destination = destination;
        dialog.type = type;
        dialog.charsetName = charsetName;
        dialog.setTitle(title);
        dialog.show();
        return dialog;
    }

    // Scans the archive for an encrypted entry and remembers the result
    static boolean hasEncryptedEntry(ArchiveProgressDialog dialog) throws IOException {
        // Stops at the first encrypted entry. The result is kept in dialog.encrypted as well as returned.
        ZipFile reader = ZipFile.builder().setFile(dialog.archiveFile).get();
        // A failing ZipFile builder or reader throws IOException to the caller. In that case
        // dialog.encrypted is left unchanged.
        Enumeration entries = reader.getEntries();
        boolean found = false;
        while (entries.hasMoreElements()) {
            if (((ZipArchiveEntry) entries.nextElement()).getGeneralPurposeBit().usesEncryption()) {
                found = true;
                break;
            }
        }
        reader.close();
        dialog.encrypted = found;
        return found;
    }

    public final void onCancel(DialogInterface dialog) {
        if(this.running) {
            if(this.task != null) {
                // cancel(true) lets the task's thread be interrupted, not just flagged.
                this.task.cancel(true);
            }

            this.running = false;
        }

        // Null tells the callback the dialog was cancelled, as opposed to the explicit true or
        // false from the buttons.
        this.callback.run(null);
    }

    public final void onClick(View view) {
        if(this.openButton == view) {
            // The callback runs before dismiss, so the receiver sees the result while the dialog
            // is still attached.
            this.callback.run(Boolean.valueOf(true));
            this.dismiss();
        }

        if(this.cancelButton == view) {
            if(this.running) {
                if(this.task != null) {
                    this.task.cancel(true);
                }

                this.running = false;
            }

            // The task is stopped before the callback is told false, so the caller never sees
            // false while extraction is still running.
            this.callback.run(Boolean.valueOf(false));
            this.dismiss();
        }
    }

    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.cmd_progressbar_dialog);
        this.getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_info);
        this.infoText1 = (TextView)this.findViewById(R.id.infotext1);
        this.progress1 = (ProgressBar)this.findViewById(R.id.progress1);
        this.infoText2 = (TextView)this.findViewById(R.id.infotext2);
        this.progress2 = (ProgressBar)this.findViewById(R.id.progress2);
        this.openButton = (Button)this.findViewById(R.id.openBtn);
        this.openButton.setOnClickListener(this);
        // Starts disabled, so it cannot report true before extraction has produced anything.
        this.openButton.setEnabled(false);
        this.cancelButton = (Button)this.findViewById(R.id.cancelBtn);
        this.cancelButton.setOnClickListener(this);
       // Both bars run from 0 to 100, so the values given to them work as percentages.
       this.progress1.setMax(100);
        this.progress2.setMax(100);
        this.task = new ExtractTask(this, this.context);
        // The task receives the archive first and the destination second, as a two-element array.
        this.task.execute(new File[]{this.archiveFile, this.destination});
    }

    protected final void onStop() {
        super.onStop();
    }
}
