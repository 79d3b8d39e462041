/*
 * A worker thread records each listed APK's file size from a snapshot of the AppList, then sends
 * message 204. It polls the cancelled flag, which ApplicationManager.onDestroy sets, before each
 * item.
 */
package org.sellatec.app;

import android.os.Handler;

import java.io.File;
import java.util.ArrayList;

/** Reads the APK size of every listed application, then has the list redrawn (message 204). */
final class AppSizeWorker extends Thread {
	public boolean cancelled;
	final AppList appList;
	final Handler handler;

	AppSizeWorker(ApplicationManager manager, AppList appList, Handler handler) {
		this.appList = appList;
		this.handler = handler;
	}

	@Override
	public void run() {
		ArrayList<AppItem> items;
		synchronized (appList) {
			items = new ArrayList<AppItem>(appList.items);
		}
		for (AppItem item : items) {
			if (cancelled) {
				return;
			}
			// File.length gives 0 for a missing or unreadable file, so such an item shows 0 bytes
			// instead of keeping -1.
			item.size = new File(item.info.sourceDir).length();
		}
		if (!cancelled) {
			handler.obtainMessage(204, 0, 0).sendToTarget();
		}
	}
}
