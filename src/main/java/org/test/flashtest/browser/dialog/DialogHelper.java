/*
 * Static helpers that build and show AlertDialogs and turn the user's answer into a value passed
 * to an ExtrasHolder callback. The confirm dialog reports true for OK and false for Cancel or a
 * cancel. The input dialog reports the typed text for OK, or null for Cancel or a cancel. The zip
 * dialog hands both buttons to a ZipConfirmListener and reports null on cancel. The detail dialog
 * has no callback and only closes on OK. Each method shows its dialog and returns at once without
 * waiting for the answer.
 */
package org.test.flashtest.browser.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import org.sellatec.filemanager.R;
import org.test.flashtest.browser.extras.ExtrasHolder;

public final class DialogHelper {
    public static void showDetailDialog(Context context, String title, String detail, Drawable icon, Bitmap thumbnail) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the builder places it in the dialog through setView.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.detail_dialog, null, false);
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setTitle(title);

        TextView messageTv = (TextView) layout.findViewById(R.id.messageTv);
        messageTv.setText(detail);

        TextView thumbnailTv = (TextView) layout.findViewById(R.id.thumbnailTv);
        ImageView thumbnailIv = (ImageView) layout.findViewById(R.id.thumbnailView);

        // When thumbnail is null, both the image view and its caption are hidden, so no empty
        // picture area is shown.
        if (thumbnail != null) {
            thumbnailIv.setImageBitmap(thumbnail);
        } else {
            thumbnailIv.setVisibility(View.GONE);
            thumbnailTv.setVisibility(View.GONE);
        }

        b.setPositiveButton(R.string.ok, new OkDismissListener());
        b.setIcon(icon);
        b.setView(layout);

        b.show();
    }

    /**
     * Asks for an archive name and a charset; charsetList supplies the spinner entries, and
     * charsetIndex must be a valid position in it.
     */
    public static void showCreateZipDialog(Context context, String title, String explainString, String defaultNameString, String subExpainString,
            String listInfoString, String charsetInfoString, ArrayList charsetList, int charsetIndex, ExtrasHolder callback) {
        final AlertDialog.Builder b;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.createzip_dialog, null, false);

        b = new AlertDialog.Builder(context);
        b.setTitle(title);

        TextView explainTv = (TextView) layout.findViewById(R.id.explainTv);
        EditText inputEt = (EditText) layout.findViewById(R.id.inputEt);
        TextView subexplainTv = (TextView) layout.findViewById(R.id.subexplainTv);
        TextView listTv = (TextView) layout.findViewById(R.id.listTv);
        TextView charsetTv = (TextView) layout.findViewById(R.id.charsetTv);
        Spinner spinner = (Spinner) layout.findViewById(R.id.spinner);

        explainTv.setText(explainString);
        subexplainTv.setText(subExpainString);
        listTv.setText(listInfoString);
        charsetTv.setText(charsetInfoString);

        // add items to spinner
        final ArrayList<String> entries = new ArrayList<String>();
        // The adapter is built over the still-empty entries list and the list is filled
        // afterwards; since ArrayAdapter keeps that list as its data, the items are there once the
        // adapter is set on the spinner.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, entries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        entries.addAll(charsetList);
        spinner.setAdapter(adapter);
        spinner.setSelection(charsetIndex);
        // set default name text
        if (defaultNameString != null) {
            inputEt.setText(defaultNameString);
            // Selecting the whole default name, e.g. positions 0 to 11 for "archive.zip", makes
            // typing replace it instead of appending to it.
            inputEt.setSelection(0, defaultNameString.length());
        }
        b.setView(layout);

        // One listener instance serves both buttons and is given the name field, the spinner and
        // the context.
        ZipConfirmListener listener = new ZipConfirmListener(inputEt, spinner, context, callback);

        b.setPositiveButton(R.string.ok, listener);
        b.setNegativeButton(R.string.cancel, listener);
        // Cancelling the dialog passes null to the callback.
        b.setOnCancelListener(new CallbackCancelListener(callback));
        b.setIcon(android.R.drawable.ic_dialog_info);
        b.show();
    }

    /**
     * show an input dialog with a title, message, confirm button, and an editable input field
     */
    public static void showInputDialog(Context context, String title, String message, String defaultValue, String subMessage, ExtrasHolder callback) {
        final AlertDialog.Builder b;

        // create a new LinearLayout for the AlertDialog's content view
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);

        // Shared template giving full width and 20-pixel side margins; each child gets its own
        // LinearLayout.LayoutParams copied from it.
        ViewGroup.MarginLayoutParams tableLayoutParams = new ViewGroup.MarginLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ((ViewGroup.MarginLayoutParams) tableLayoutParams).setMargins(20, 0, 20, 0);

        b = new AlertDialog.Builder(context);
        b.setTitle(title);

        // message label
        TextView tv1 = new TextView(context);
        tv1.setText(message);
        tv1.setTextSize(20.0f);
        tv1.setLayoutParams(new LinearLayout.LayoutParams(tableLayoutParams));
        layout.addView(tv1);

        // create a new EditText for the AlertDialog's content view
        EditText textEditByUser = new EditText(context);
        // The default is fully selected so that typing replaces it.
        if (defaultValue != null) {
            textEditByUser.setText(defaultValue);
            textEditByUser.setSelection(0, defaultValue.length());
        }
        textEditByUser.setSingleLine(true);
        textEditByUser.setLayoutParams(new LinearLayout.LayoutParams(tableLayoutParams));
        layout.addView(textEditByUser);

        // sub
        TextView tvSub = new TextView(context);
        tvSub.setText(subMessage);
        tvSub.setLayoutParams(new LinearLayout.LayoutParams(tableLayoutParams));
        layout.addView(tvSub);

        // set the content View of the AlertDialog to be our LinearLayout
        b.setView(layout);

        // OK passes the field's text, which may be empty, and Cancel passes null. Cancelling the
        // dialog also passes null through NullCancelListener, so the callback sees null for every
        // way of leaving without OK.
        InputConfirmListener listener = new InputConfirmListener(callback, textEditByUser);

        b.setPositiveButton(R.string.ok, listener);
        b.setNegativeButton(R.string.cancel, listener);
        b.setOnCancelListener(new NullCancelListener(callback));
        b.setIcon(android.R.drawable.ic_dialog_info);
        b.show();
    }

    /**
     * show a confirmation dialog with title and message(question), OK and Cancel buttons
     */
    public static void showConfirmDialog(Context context, String title, String message, ExtrasHolder callback) {
        AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
        b.setIcon(android.R.drawable.ic_menu_help);

        // OK gives true, Cancel gives false, and cancelling the dialog also gives false, so the
        // callback never receives null here.
        ConfirmListener listener = new ConfirmListener(callback);

        b.setPositiveButton(R.string.ok, listener);
        b.setNegativeButton(R.string.cancel, listener);
        b.setOnCancelListener(new NegativeCancelListener(callback));
        b.setIcon(android.R.drawable.ic_dialog_info);
        b.show();
    }
}
