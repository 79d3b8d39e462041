package org.test.flashtest.tab;

import android.widget.Toast;

import org.sellatec.filemanager.R;

final class CacheCleanToast
  implements Runnable
{
  final CacheRemovedObserver observer;

public CacheCleanToast(CacheRemovedObserver paramCacheRemovedObserver)
  {
    this.observer = paramCacheRemovedObserver;
  }

public final void run()
  {
    // Runs on the UI thread through runOnUiThread. A duration of 0 equals Toast.LENGTH_SHORT.
    Toast.makeText(this.observer.tabActivity, this.observer.tabActivity.getString(R.string.completed_cache_clean), 0).show();
  }
}
