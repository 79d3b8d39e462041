/*
 * Restarts the app: asks the ActivityManager to restart this package, then kills the current
 * process 500 ms later through a posted KillProcessTask. Exceptions are printed and swallowed.
 */
package org.test.flashtest.fileutil;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import java.util.Iterator;
import java.util.List;

public final class AppRestarter {

    public static void restartApp(Context context) {
        try {
            ActivityManager actMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            String pkgName = context.getPackageName();
            // From Froyo on, restartPackage runs only when a running process name equals the
            // package name; the kill below is scheduled either way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                List<ActivityManager.RunningAppProcessInfo> l = actMgr.getRunningAppProcesses();
                Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
                while (i.hasNext()) {
                    ActivityManager.RunningAppProcessInfo rapi = i.next();
                    if (rapi.processName.equals(pkgName)) {
                        rapi.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_EMPTY;
                        actMgr.restartPackage(pkgName);
                        break;
                    }
                }
            } else
                actMgr.restartPackage(pkgName);

            // The Handler binds to the calling thread's Looper, so on a thread without one this
            // throws and no kill is posted.
            Handler handler = new Handler();
            handler.postDelayed(new KillProcessTask(), 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
