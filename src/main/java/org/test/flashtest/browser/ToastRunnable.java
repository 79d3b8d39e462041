/*
 * Runnable that, unless its EncodingDetector owner is cancelled, shows the message as a short
 * toast on the owner's activity and then calls cleanupPendingDialogs.
 */
package org.test.flashtest.browser;

import android.widget.Toast;

final class ToastRunnable implements Runnable
  {
    final EncodingDetector owner;
    private final String message;

    ToastRunnable(EncodingDetector owner, String message)
    {
      this.owner = owner;
      this.message = message;
    }

    public final void run()
    {
      if (!this.owner.cancelled) {
        Toast.makeText(this.owner.activity, this.message, Toast.LENGTH_SHORT).show();
        this.owner.activity.cleanupPendingDialogs();
      }
    }
  }
