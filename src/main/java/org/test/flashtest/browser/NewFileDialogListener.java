/*
 * Handles both buttons of the new-file prompt. Cancel only dismisses; any other button passes the
 * current folder's path and the typed name to FileBrowserActivity.saveFile, then dismisses dialog
 * 1. The dialog field must be set before a click arrives.
 */
package org.test.flashtest.browser;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import org.sellatec.filemanager.R;

final class NewFileDialogListener
  implements View.OnClickListener
{
  final FileBrowserActivity activity;
  Dialog dialog;

  NewFileDialogListener(FileBrowserActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    if (view.getId() == R.id.cancel_button) {
      this.dialog.dismiss();
    } else {
      String dialogResult = ((EditText)this.dialog.findViewById(R.id.text_input)).getText().toString();
      FileBrowserActivity.saveFile(this.activity, activity.currentFolder.getAbsolutePath(), dialogResult, false);
      this.activity.dismissDialog(1);
    }
  }
}
