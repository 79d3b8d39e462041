/*
 * Receives the platform's completion callback for freeStorageAndNotify. That callback is a binder
 * call, so the toast is posted to the activity's UI thread rather than shown here.
 */
package org.test.flashtest.tab;

import android.content.pm.IPackageDataObserver;

final class CacheRemovedObserver extends IPackageDataObserver.Stub
{
  final ScrollableTabActivity tabActivity;

public CacheRemovedObserver(ScrollableTabActivity paramScrollableTabActivity)
  {
    this.tabActivity = paramScrollableTabActivity;
  }

public final void onRemoveCompleted(String paramString, boolean paramBoolean)
  {
    this.tabActivity.runOnUiThread(new CacheCleanToast(this));
  }
}
