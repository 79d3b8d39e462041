/*
 * A worker thread fills in each application's label and icon from the PackageManager, then
 * re-sorts the shared AppList by the stored sort preferences. It walks a snapshot of the list, but
 * the items are shared with the UI thread and changed in place. It polls the cancelled flag before
 * every item and before the final sort.
 */
package org.sellatec.app;

import android.content.pm.PackageManager;
import android.os.Handler;

import java.util.ArrayList;

/**
 * Loads the label and icon of every listed application, redrawing the list every ten items
 * (message 206). At the end it sorts the list again by the loaded labels and has the adapter
 * reloaded (message 205 with arg1 1).
 */
final class AppInfoLoader extends Thread {
	public boolean cancelled;
	final ApplicationManager manager;
	final AppList appList;
	final Handler handler;

	AppInfoLoader(ApplicationManager manager, AppList appList, Handler handler) {
		this.manager = manager;
		this.appList = appList;
		this.handler = handler;
	}

	@Override
	public void run() {
		PackageManager pm = manager.getPackageManager();
		ArrayList<AppItem> items;
		// Copying under the list's lock lets the slow label and icon loads run without holding it,
		// so sort and setItems are not blocked meanwhile.
		synchronized (appList) {
			items = new ArrayList<AppItem>(appList.items);
		}
		for (int i = 0; i < items.size(); i++) {
			if (cancelled) {
				return;
			}
			AppItem item = items.get(i);
			item.label = item.info.loadLabel(pm);
			item.icon = item.info.loadIcon(pm);
			// i % 10 == 9 fires after the 10th, 20th, ... item; with 25 items, message 206 goes
			// out twice and the final 205 covers the last five.
			if (i % 10 == 9) {
				handler.sendEmptyMessage(206);
			}
		}
		if (!cancelled) {
			// The preferences are parsed strings; absent keys give type 0 and direction 1.
			appList.sort(AppUtils.getIntPref(manager, "sort_order_type", 0),
					AppUtils.getIntPref(manager, "sort_direction", 1));
			handler.obtainMessage(205, 1, 0).sendToTarget();
		}
	}
}
