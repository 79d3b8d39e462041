/*
 * Builds the add-bookmark dialog and ties it to one bookmark. createDialog inflates the layout
 * into a cancelable AlertDialog. bindDialog is then called on that dialog: it fills the position
 * label and the caption field and attaches the OK and Cancel listeners. Both listeners hand the
 * bookmark to the given callback.
 */
package org.test.flashtest.viewer.text.LongText;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.sellatec.filemanager.R;

public final class BookmarkDialogs {
    static Dialog createDialog(Activity activity) {
        // The string is the LAYOUT_INFLATER_SERVICE key; inflating with a null parent leaves the
        // root without parent-derived layout params until the dialog hosts it.
        View layout = ((LayoutInflater) activity.getSystemService("layout_inflater")).inflate(R.layout.text_bookmark_add, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(layout);
        Dialog dialog = builder.create();
        dialog.setTitle("add bookmark");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    static void bindDialog(Dialog dialog, Bookmark bm, BookmarkCallback commitHandler) {
        ((TextView) dialog.findViewById(R.id.posinfo)).setText(String.format("%s %d", new Object[]{bm.fileName, Integer.valueOf(bm.lineNo)}));
        EditText captionView = (EditText) dialog.findViewById(R.id.caption);
        // Prefilled with the current caption; OkClickListener reads the edited text back from this
        // same view.
        captionView.setText(bm.caption);
        ((Button) dialog.findViewById(R.id.btnOK)).setOnClickListener(new OkClickListener(bm, captionView, dialog, commitHandler));
        ((Button) dialog.findViewById(R.id.btnCancel)).setOnClickListener(new CancelClickListener(dialog, commitHandler, bm));
    }
}
