/*
 * Runs with the answer from the clear-cache confirm dialog. When the answer is true, it finds
 * PackageManager's freeStorageAndNotify by reflection and invokes it with a CacheRemovedObserver,
 * which shows the completion toast when the platform calls back.
 */
package org.test.flashtest.tab;

import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

import org.test.flashtest.browser.extras.ExtrasHolder;
import org.test.flashtest.fileutil.FileUtils;

final class ClearCacheCallback extends ExtrasHolder
{
  final ScrollableTabActivity tabActivity;

public ClearCacheCallback(ScrollableTabActivity paramScrollableTabActivity)
  {
    this.tabActivity = paramScrollableTabActivity;
  }

public final void run(Object paramObject)
  {
    // The argument must be a Boolean; false leaves the cache untouched and nothing is shown.
    if (((Boolean)paramObject).booleanValue())
    {
      PackageManager localPackageManager = this.tabActivity.getPackageManager();
      Class[] arrayOfClass = new Class[2];
      arrayOfClass[0] = Long.TYPE;
      arrayOfClass[1] = IPackageDataObserver.class;
      try
      {
        // freeStorageAndNotify is hidden API, so it is called by reflection
        Method localMethod = localPackageManager.getClass().getMethod("freeStorageAndNotify", arrayOfClass);
        Object[] arrayOfObject = new Object[2];
        // The amount asked for is one byte under total storage, the largest request below the full
        // size; for example, 8,000,000,000 total bytes gives a request of 7,999,999,999.
        arrayOfObject[0] = Long.valueOf(FileUtils.getTotalStorageBytes() - 1L);
        CacheRemovedObserver localCacheRemovedObserver = new CacheRemovedObserver(this.tabActivity);
        arrayOfObject[1] = localCacheRemovedObserver;
        localMethod.invoke(localPackageManager, arrayOfObject);
      }
      catch (Exception localException)
      {
        // If finding or invoking the method fails, the error is only printed and no toast appears.
        localException.printStackTrace();
      }
    }
  }
}
