/*
 * Runnable queued by FileHelper.addToHistory: it marks HistoryActivity for reload, then records
 * the file's URI as the latest entry in the app database.
 */
package org.test.flashtest.fileutil;

import android.net.Uri;

import java.io.File;

import org.test.flashtest.ImageViewerApp;
import org.test.flashtest.browser.HistoryActivity;

final class OpenFileTask
  implements Runnable
{
  private final File file;

  OpenFileTask(File paramFile)
  {
    this.file = paramFile;
  }

  @Override
  public final void run()
  {
    HistoryActivity.reloadPending = true;
    ImageViewerApp.getDatabase().recordLatest(Uri.fromFile(this.file));
  }
}
