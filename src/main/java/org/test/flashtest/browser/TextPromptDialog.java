/*
 * Single-line text prompt for naming a new file or folder. onCreate makes the dialog full width,
 * sets the hint, and for "file" prefills activity.dialogName. It hands both buttons to the one
 * click listener and attaches RequiredFieldWatcher to the OK button and the field. The text, hint
 * and type are saved into the dialog's state bundle and restored from it.
 */
package org.test.flashtest.browser;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.sellatec.filemanager.R;

final class TextPromptDialog extends Dialog {
    final FileBrowserActivity activity;
    private String type;

    public TextPromptDialog(FileBrowserActivity activity, Context context, String type,
        View.OnClickListener l)
    {
        super(context);
        this.activity = activity;
        this.type = type;
        this.clickListener = l;
    }

    private View.OnClickListener clickListener;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.text_prompt_dialog);
        EditText editText = (EditText)findViewById(R.id.text_input);
        // A type other than "file" or "folder" leaves the field with no hint and no preset text.
        if (type.equals("file")) {
            editText.setHint(R.string.new_file_name);
            editText.setText(activity.dialogName);
        } else if (type.equals("folder")) {
            editText.setHint(R.string.new_folder_name);
        }
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        Button okButton = (Button)findViewById(R.id.ok_button);
        okButton.setOnClickListener(this.clickListener);
        ((Button)findViewById(R.id.cancel_button)).setOnClickListener(this.clickListener);
        // The starting state comes from the current text, so a prefilled file name opens with OK
        // enabled and an empty one with OK disabled.
        okButton.setEnabled(editText.getText().length() > 0);
        RequiredFieldWatcher.attach(okButton, new TextView[]{editText});
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads back the text, hint and type saved under the dialog_ keys below; the type must
        // come back too, so a recreated dialog still knows which prompt it is.
        super.onRestoreInstanceState(savedInstanceState);
        ((EditText)findViewById(R.id.text_input)).setText(savedInstanceState.getString("dialog_text"));
        ((EditText)findViewById(R.id.text_input)).setHint(savedInstanceState.getString("dialog_hint"));
        this.type = savedInstanceState.getString("dialog_type");
    }

    @Override
    public final Bundle onSaveInstanceState() {
        Bundle parentState = super.onSaveInstanceState();
        Bundle instanceState = new Bundle();
        instanceState.putString("dialog_text", ((EditText)findViewById(R.id.text_input)).getText().toString());
        instanceState.putString("dialog_hint", ((EditText)findViewById(R.id.text_input)).getHint().toString());
        instanceState.putString("dialog_type", this.type);
        // The custom keys are merged into the framework's bundle rather than nested, so
        // onRestoreInstanceState finds them beside the dialog's own saved state.
        parentState.putAll(instanceState);
        return parentState;
    }
}
