/*
 * Applies UI updates for the application manager screen on this handler's thread, in response to
 * message codes posted to it. A completed list load replaces the app list and sorts it by saved
 * preferences. It also flags any running size, info and backup-state workers as cancelled, starts
 * fresh ones, and posts a list refresh. Refreshes copy the shared app list into the list adapter
 * while holding the app list's monitor. Export progress, error and completion messages drive the
 * progress dialog and toasts, and several cases post a dismiss message to themselves rather than
 * closing the dialog inline.
 */
package org.sellatec.app;

import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.sellatec.filemanager.R;

final class ApplicationManagerHandler extends Handler {
	static final int MSG_UPDATE_APPLIST = 1;
	static final int MSG_DISMISS_PROGRESS_DIALOG = 2;
	static final int MSG_TOAST_ERROR = 3;
	static final int MSG_INSTALL_APP = 4;
	static final int MSG_TOAST_NORMAL = 5;

	static final int MSG_EXPORTING = 201;
	static final int MSG_EXPORT_ERROR = 202;
	static final int MSG_EXPORT_COMPLETE = 203;

	static final int MSG_UPDATE_APPLIST_COMPLETE = 208;
	
	/**
	 * Screen whose fields this handler reads and replaces, including the shared app list, the
	 * progress dialog and the worker references.
	 */
	final ApplicationManager manager;
	
	ApplicationManagerHandler(ApplicationManager manager) {
			this.manager = manager;
	}

	@Override
	public final void handleMessage(Message msg) {		
		switch (msg.what) {
		case MSG_UPDATE_APPLIST_COMPLETE:
			// Each previous worker is flagged cancelled before the new list is installed and its
			// reference is replaced below.
			if (manager.sizeWorker != null) {
				manager.sizeWorker.cancelled = true;
			}
			if (manager.infoLoader != null) {
				manager.infoLoader.cancelled = true;
			}
			if (manager.backupWorker != null) {
				manager.backupWorker.cancelled = true;
			}
			manager.appList.setItems((ArrayList<AppItem>) msg.obj);
			// Sort type defaults to 0 and direction to 1 when no preference is saved.
			manager.appList.sort(AppUtils.getIntPref(manager,
					"sort_order_type", 0), AppUtils
					.getIntPref(manager, "sort_direction", 1));			
			// Posted rather than done inline, so the adapter refresh runs as a separate message
			// after this one completes.
			manager.uiHandler.sendEmptyMessage(MSG_UPDATE_APPLIST);		
			if (AppUtils.getBooleanPref(manager,
					"show_size")) {
				manager.sizeWorker = new AppSizeWorker(manager,
						manager.appList, manager.uiHandler);
				manager.sizeWorker.start();
			}
			// The info loader is restarted on every completed load, while the size and backup
			// workers start only when their preferences are enabled.
			manager.infoLoader = new AppInfoLoader(manager,
					manager.appList, manager.uiHandler);
			manager.infoLoader.start();
			if (AppUtils.getBooleanPref(manager,
					"show_backup_state")) {
				(manager.backupWorker = new BackupStateWorker(manager,
						null, manager.appList, manager.uiHandler)).start();
			}
			break;
		case MSG_DISMISS_PROGRESS_DIALOG:
			if (manager.progressDialog != null) {
				manager.progressDialog.dismiss();
				manager.progressDialog = null;
			}
			break;
		case MSG_TOAST_ERROR:
			sendEmptyMessage(MSG_DISMISS_PROGRESS_DIALOG);
			AppUtils.showToast((String) msg.obj, manager);
			break;
		case MSG_UPDATE_APPLIST: {
			ArrayAdapter adapter = (ArrayAdapter) manager.getListView()
			.getAdapter();				
			// Change notifications stay off while clearing and adding, so the list view is updated
			// once, at notifyDataSetChanged after updateUi.
			adapter.setNotifyOnChange(false);
			adapter.clear();
			synchronized (manager.appList) {
				ArrayList<AppItem> items = manager.appList.items;
				int len = items.size();
				for (int i = 0; i < len; i++) {
					adapter.add(items.get(i));
				}					
			}
			manager.updateUi();
			adapter.notifyDataSetChanged();
			manager.listView.setSelection(0);				
			sendEmptyMessage(MSG_DISMISS_PROGRESS_DIALOG);
			if (manager.getListView().getCount() == 0) {
				AppUtils.showToast(manager, R.string.no_app_show);
			}
			break;
		}
		case MSG_TOAST_NORMAL:			
			AppUtils.showToast(manager, (String) msg.obj);
			break;
		case MSG_INSTALL_APP:
			sendEmptyMessage(MSG_DISMISS_PROGRESS_DIALOG);
			AppUtils.installApps(this, manager, (String) msg.obj, msg.arg1,
					"android_applications");
			break;
		case MSG_EXPORTING:
			if (manager.progressDialog != null) {
				manager.progressDialog.setMessage(manager.getString(
						R.string.exporting, msg.obj));
				// Each exporting message advances progress by one step; the completion case jumps
				// straight to the maximum.
				manager.progressDialog.setProgress(manager.progressDialog
						.getProgress() + 1);
			}
			break;
		case MSG_EXPORT_ERROR:
			// With a nonzero arg1 the dialog stays open and only the error toast is shown.
			if (msg.arg1 == 0 && manager.progressDialog != null) {
				manager.progressDialog.dismiss();
				manager.progressDialog = null;
			}
			AppUtils.showToast(manager, manager.getString(R.string.copy_error,
					msg.obj));
			break;
		case MSG_EXPORT_COMPLETE:
			List<AppItem> items = (List<AppItem>) msg.obj;
			if (manager.progressDialog != null) {
				// With arg2 above zero, the skip strings receive both arg1 and arg2; with arg2 at
				// 0, only arg1 is formatted.
				manager.progressDialog.setMessage(msg.arg2 > 0 ? manager
						.getString(R.string.exported_skip, msg.arg1, msg.arg2)
						: manager.getString(R.string.exported, msg.arg1));
				manager.progressDialog.setProgress(manager.progressDialog
						.getMax());
				manager.progressDialog.dismiss();
				manager.progressDialog = null;
			}
			AppUtils
					.showToast(manager, msg.arg2 > 0 ? manager.getString(
							R.string.exported_to_skip, msg.arg1, AppUtils
									.getStringPref(manager,
											"app_export_dir",
											"/sdcard/backups/"), msg.arg2)
							: manager.getString(R.string.exported_to, msg.arg1,
									AppUtils.getStringPref(manager,
											"app_export_dir",
											"/sdcard/backups/")));
			manager.setLoading(false);

			if (AppUtils.getBooleanPref(manager,
					"show_backup_state")) {
				if (manager.backupWorker != null) {
					manager.backupWorker.cancelled = true;
				}
				// This worker receives the exported items from msg.obj, whereas the one started
				// after a list load receives null.
				manager.backupWorker = new BackupStateWorker(manager, items,
						manager.appList, manager.uiHandler);
				manager.backupWorker.start();
			}
			break;
		// list refresh requests; arg1 == 1 reloads the items from the app list first
		case 204:
		case 205:
		case 207: {
			ArrayAdapter adapter = (ArrayAdapter) manager.getListView().getAdapter();
			if (msg.arg1 == 1) {				
				adapter.setNotifyOnChange(false);
				adapter.clear();
				synchronized (manager.appList) {
					ArrayList<AppItem> appItems = manager.appList.items;
					for (int i = 0, len = appItems.size(); i < len; i++) {
						adapter.add(appItems.get(i));
					}					
				}
			}
			// Runs in both branches; after a reload done with notifications off, this is the
			// single update to the view.
			adapter.notifyDataSetChanged();
			break;
		}
		// Only renotifies the adapter and never reloads its contents.
		case 206:
			((ArrayAdapter) manager.getListView().getAdapter()).notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
}
