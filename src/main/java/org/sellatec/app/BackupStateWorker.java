/*
 * A worker thread sets each item's backedUp flag from whether its export file exists, then sends
 * message 207. A supplied list is walked directly, without the AppList lock. The fallback snapshot
 * is copied under that lock. The cancelled flag is polled before every item and before the
 * message.
 */
package org.sellatec.app;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks whether each application's APK already lies in the export folder, then has the list
 * redrawn (message 207). It checks the given items, or the whole list when they are null.
 */
final class BackupStateWorker extends Thread {
	public boolean cancelled;
	final ApplicationManager manager;
	final List<AppItem> items;
	final AppList appList;
	final Handler handler;

	BackupStateWorker(ApplicationManager manager, List<AppItem> items, AppList appList, Handler handler) {
		this.manager = manager;
		this.items = items;
		this.appList = appList;
		this.handler = handler;
	}

	@Override
	public void run() {
		List<AppItem> list = items;
		if (list == null) {
			synchronized (appList) {
				list = new ArrayList<AppItem>(appList.items);
			}
		}
		for (AppItem item : list) {
			if (cancelled) {
				return;
			}
			// Only existence is tested, not length, and the export folder preference is read again
			// for every item.
			item.backedUp = AppUtils.getBackupFile(manager, item).exists();
		}
		if (!cancelled) {
			handler.obtainMessage(207, 0, 0).sendToTarget();
		}
	}
}
