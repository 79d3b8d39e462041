/*
 * A click listener that does nothing, given to plain OK buttons of FileHelper's dialogs.
 */
package org.test.flashtest.fileutil;

import android.content.DialogInterface;

final class EmptyClickListener
  implements DialogInterface.OnClickListener
{
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
