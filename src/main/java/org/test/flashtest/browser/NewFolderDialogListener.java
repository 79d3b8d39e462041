/*
 * Handles the new-folder prompt's buttons. Cancel dismisses; any other button builds currentFolder
 * plus separator plus the typed name, creates it with mkdirs, reloads the folder and dismisses
 * dialog 2. The dialog field must be assigned before the first click.
 */
package org.test.flashtest.browser;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

import org.sellatec.filemanager.R;

final class NewFolderDialogListener
  implements View.OnClickListener
{
  final FileBrowserActivity activity;
  Dialog dialog;

  NewFolderDialogListener(FileBrowserActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view) {
    if (view.getId() == R.id.cancel_button) {
      this.dialog.dismiss();
    } else {
      String dialogResult = ((EditText)this.dialog.findViewById(R.id.text_input)).getText().toString();
      Log.d("FileBrowserActivity", new StringBuilder("Creating folder '").append(dialogResult).append("' to ").append(activity.currentFolder.getAbsolutePath()).toString());
      File newFolder = new File(new StringBuilder(String.valueOf(activity.currentFolder.getAbsoluteFile())).append(File.separator).append(dialogResult).toString());
      // An existing path of either kind is refused with a toast and the prompt stays open; a
      // failed mkdirs does the same. Because mkdirs is used, a name such as "a/b" creates both
      // levels.
      if (newFolder.exists())
      {
        Toast.makeText(this.activity, R.string.new_folder_already_exists, Toast.LENGTH_SHORT).show();
      } else {
        if (newFolder.mkdirs()) {
          this.activity.browseToFolder(this.activity.currentFolder);
          this.activity.dismissDialog(2);
        } else {
          Toast.makeText(this.activity, R.string.new_folder_creation_failed, Toast.LENGTH_SHORT).show();
        }
      }
    }
  }
}
