/*
 * Shows a short toast from the observer's activity saying the cache clean has finished.
 * CacheRemovedObserver posts it once the platform reports that storage has been freed.
 */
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
    // Runs on the UI thread through runOnUiThread.
    Toast.makeText(this.observer.tabActivity, this.observer.tabActivity.getString(R.string.completed_cache_clean), Toast.LENGTH_SHORT).show();
  }
}
