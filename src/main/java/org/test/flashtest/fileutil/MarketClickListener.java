package org.test.flashtest.fileutil;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import org.test.flashtest.pref.AppPrefs;
import org.test.flashtest.state.Settings;

final class MarketClickListener
  implements View.OnClickListener
{
  private final CheckBox checkBox;
  private final Context context;
  private final Dialog dialog;

  MarketClickListener(CheckBox paramCheckBox, Context paramContext, Dialog paramDialog)
  {
    this.checkBox = paramCheckBox;
    this.context = paramContext;
    this.dialog = paramDialog;
  }

  @Override
  public final void onClick(View paramView)
  {
    // A ticked checkbox both calls AppPrefs and clears the in-memory Settings flag that
    // openFlashFile checks, so the current session also skips the notice.
    if (this.checkBox.isChecked())
    {
      AppPrefs.disableNoFlashDialog(this.context, false);
      Settings.getInstance().showNoFlashDialog = false;
    }
    this.dialog.dismiss();
    Uri localUri = Uri.parse("market://search?q=pname:com.adobe.flashplayer");
    Intent localIntent = new Intent(Intent.ACTION_VIEW, localUri);
    try
    {
      localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
      this.context.startActivity(localIntent);
    }
    catch (ActivityNotFoundException localActivityNotFoundException)
    {
      Toast.makeText(Settings.appContext, localActivityNotFoundException.getMessage(), Toast.LENGTH_SHORT).show();
    }
  }
}
