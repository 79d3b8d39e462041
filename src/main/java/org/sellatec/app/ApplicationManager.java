/*
 * A ListActivity that shows non-system applications and exports their APKs. Loading, exporting and
 * installing run on plain threads or go through the handler, which gets message codes from here
 * and from the workers. The shared AppList is the data those threads read, and its lock must be
 * held while iterating its items. The loading flag, set when an export starts, blocks menu actions
 * and reloads until setLoading(false) is called. onDestroy dismisses the dialog and flags the
 * workers to stop.
 */
package org.sellatec.app;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.sellatec.filemanager.R;

/**
 * Lists the installed applications (those not part of the system), loaded off the UI thread
 * whenever the screen shows. A tap checks or unchecks an application; the options menu exports
 * the checked ones' APKs to the export folder, installs an APK from that folder, or opens the
 * settings. The work is reported to ApplicationManagerHandler.
 */
public class ApplicationManager extends ListActivity {
	/**
	 * Menu item ids, passed to menu.add and matched in onOptionsItemSelected.
	 */
	private static final int MENU_EXPORT = 1;
	private static final int MENU_INSTALL = 2;
	private static final int MENU_SETTINGS = 3;

	/**
	 * Shared with the workers and the handler; its monitor guards items during iteration.
	 */
	final AppList appList = new AppList();
	Handler uiHandler;
	/**
	 * Holds either the loading spinner or the export progress bar; the same field serves both.
	 */
	ProgressDialog progressDialog;
	ListView listView;
	/**
	 * onDestroy stops these by setting their cancelled flags; each worker checks its flag only
	 * between items.
	 */
	AppSizeWorker sizeWorker;
	AppInfoLoader infoLoader;
	BackupStateWorker backupWorker;
	// true while an export runs; the menu is ignored then
	boolean loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uiHandler = new ApplicationManagerHandler(this);
		listView = getListView();
		setListAdapter(new AppAdapter(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While an export runs, a resume starts neither a reload nor a second spinner.
		if (!loading) {
			loadApps();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog window from outliving the activity.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (sizeWorker != null) {
			sizeWorker.cancelled = true;
		}
		if (infoLoader != null) {
			infoLoader.cancelled = true;
		}
		if (backupWorker != null) {
			backupWorker.cancelled = true;
		}
	}

	/** Reads the installed applications on a thread and hands them on with message 208. */
	void loadApps() {
		// A new spinner is shown only when the field is null; a leftover dialog object is kept as
		// it is.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, null, getString(R.string.app_loading), true);
		}
		final PackageManager pm = getPackageManager();
		new Thread() {
			@Override
			public void run() {
				ArrayList<AppItem> items = new ArrayList<AppItem>();
				for (ApplicationInfo info : pm.getInstalledApplications(0)) {
					// Only applications without the FLAG_SYSTEM bit are listed, so system
					// applications stay out, updated ones included.
					if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
						items.add(new AppItem(info));
					}
				}
				// The fresh list goes to the handler as the message object; no lock is needed,
				// since no other thread sees it yet.
				uiHandler.obtainMessage(ApplicationManagerHandler.MSG_UPDATE_APPLIST_COMPLETE, items)
						.sendToTarget();
			}
		}.start();
	}

	/** Shows the number of applications in the title. */
	void updateUi() {
		// With 42 items, for example, 42 fills the title string's argument.
		setTitle(getString(R.string.app_list_title, appList.items.size()));
	}

	void setLoading(boolean loading) {
		this.loading = loading;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		AppItem item = (AppItem) l.getItemAtPosition(position);
		// Flips the flag on the shared item itself; the adapter redraw then shows the new check
		// mark.
		item.checked = !item.checked;
		((ArrayAdapter) getListAdapter()).notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_EXPORT, 0, R.string.app_export);
		menu.add(0, MENU_INSTALL, 0, R.string.app_install);
		menu.add(0, MENU_SETTINGS, 0, R.string.menu_preference);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// During an export, every menu action, settings included, is consumed and ignored.
		if (loading) {
			return true;
		}
		switch (item.getItemId()) {
		case MENU_EXPORT:
			exportChecked();
			return true;
		case MENU_INSTALL:
			chooseBackup();
			return true;
		case MENU_SETTINGS:
			startActivity(new Intent(this, AppManagerPreferences.class));
			return true;
		}
		// Ids other than the three fall through to the default handling.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Copies the checked applications' APKs to the export folder on a thread. An APK already
	 * there with the same length is skipped. Reports messages 201 to 203; an error's arg1 is the
	 * number of applications still to export.
	 */
	void exportChecked() {
		final List<AppItem> chosen = new ArrayList<AppItem>();
		// Iterating under the lock keeps a concurrent sort from reordering the list mid-loop.
		synchronized (appList) {
			for (AppItem item : appList.items) {
				if (item.checked) {
					chosen.add(item);
				}
			}
		}
		// With nothing checked, the user gets a toast and no thread or dialog is started.
		if (chosen.isEmpty()) {
			AppUtils.showToast(this, R.string.app_select_first);
			return;
		}
		// Set before the dialog and thread start, so the menu is locked from the first moment; it
		// stays set until setLoading(false) runs.
		setLoading(true);
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle(R.string.app_export);
		// The dialog is not cancelable, so the bar stays until the export ends and the dialog is
		// dismissed.
		progressDialog.setCancelable(false);
		// The bar's maximum is the number of checked applications; for example, 3 checked gives a
		// range of 0 to 3.
		progressDialog.setMax(chosen.size());
		progressDialog.show();
		// The outer activity serves as the Context for the preference read in getBackupFile.
		final Context context = this;
		new Thread() {
			@Override
			public void run() {
				int exported = 0;
				int skipped = 0;
				List<AppItem> done = new ArrayList<AppItem>();
				for (int i = 0; i < chosen.size(); i++) {
					AppItem item = chosen.get(i);
					// Sent for every item before the skip test, so skipped items also appear as
					// being exported.
					uiHandler.obtainMessage(ApplicationManagerHandler.MSG_EXPORTING, item.toString())
							.sendToTarget();
					File src = new File(item.info.sourceDir);
					File dst = AppUtils.getBackupFile(context, item);
					// Equal length counts as already exported without comparing contents; for
					// example, an older 2 MB copy of a 2 MB APK is skipped.
					if (dst.exists() && dst.length() == src.length()) {
						skipped++;
						continue;
					}
					try {
						// The mkdirs result is not checked; a folder that cannot be made shows up
						// as a copy failure.
						dst.getParentFile().mkdirs();
						AppUtils.copyFile(src, dst);
						exported++;
						done.add(item);
					} catch (Exception e) {
						// Removes a partial copy, since BackupStateWorker marks an application
						// backed up by the file's existence alone.
						dst.delete();
						// arg1 counts the items after this one; with 5 chosen and a failure at i =
						// 1, it is 3.
						uiHandler.obtainMessage(ApplicationManagerHandler.MSG_EXPORT_ERROR,
								chosen.size() - 1 - i, 0, item.toString()).sendToTarget();
					}
				}
				// arg1 is the copied count and arg2 the skipped count; done holds only the copied
				// items, not the skipped or failed ones.
				uiHandler.obtainMessage(ApplicationManagerHandler.MSG_EXPORT_COMPLETE, exported, skipped,
						done).sendToTarget();
			}
		}.start();
	}

	/** Lets the user pick an APK of the export folder; message 4 then installs it. */
	void chooseBackup() {
		// Same key and default as getBackupFile, so the picker lists the export folder.
		final String dir = AppUtils.getStringPref(this, "app_export_dir", "/sdcard/backups/");
		String[] names = AppUtils.listApks(dir);
		if (names.length == 0) {
			AppUtils.showToast(this, getString(R.string.app_no_backup, dir));
			return;
		}
		new AlertDialog.Builder(this).setTitle(R.string.app_install)
				.setItems(names, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// which indexes the sorted names; it points at the same file only if the
						// folder is unchanged when it is listed again.
						uiHandler.obtainMessage(ApplicationManagerHandler.MSG_INSTALL_APP, which, 0, dir)
								.sendToTarget();
					}
				}).show();
	}

	/** A row: icon, name, package name with size and backup state, and the check mark. */
	static final class AppAdapter extends ArrayAdapter<AppItem> {
		AppAdapter(Context context) {
			// The adapter keeps its own empty list, separate from appList.items.
			super(context, R.layout.app_list_item, new ArrayList<AppItem>());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused; otherwise the layout is inflated.
			View v = convertView != null ? convertView
					: View.inflate(getContext(), R.layout.app_list_item, null);
			AppItem item = getItem(position);
			StringBuilder detail = new StringBuilder(item.info.packageName);
			// A size of -1 means not read yet and is left out; 0 is shown.
			if (item.size >= 0) {
				detail.append("  ").append(Formatter.formatFileSize(getContext(), item.size));
			}
			if (item.backedUp) {
				detail.append("  ").append(getContext().getString(R.string.app_backed_up));
			}
			((ImageView) v.findViewById(R.id.app_icon)).setImageDrawable(item.icon);
			((TextView) v.findViewById(R.id.app_name)).setText(item.toString());
			((TextView) v.findViewById(R.id.app_detail)).setText(detail);
			((CheckBox) v.findViewById(R.id.app_check)).setChecked(item.checked);
			return v;
		}
	}
}
