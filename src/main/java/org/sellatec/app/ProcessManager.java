/*
 * A ListActivity lists running application processes with their labels and, on a tap, calls
 * restartPackage for that process's packages. The processes field keeps the list the rows were
 * built from, so a tapped position maps to the same process. load rebuilds both on each resume and
 * after each tap.
 */
package org.sellatec.app;

import android.app.ActivityManager;
import android.app.ListActivity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.sellatec.filemanager.R;

/**
 * Lists the running application processes by label. Tapping one ends it the way
 * fileutil/AppRestarter ends this app: restartPackage for each of its packages.
 */
public class ProcessManager extends ListActivity {
	private List<ActivityManager.RunningAppProcessInfo> processes;

	@Override
	protected void onResume() {
		super.onResume();
		load();
	}

	void load() {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		processes = am.getRunningAppProcesses();
		// getRunningAppProcesses can return null, in which case an empty list is used and the
		// screen shows no rows.
		if (processes == null) {
			processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		}
		PackageManager pm = getPackageManager();
		List<String> names = new ArrayList<String>();
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			String name = process.processName;
			try {
				// The process name is looked up as a package name; a process named like
				// "com.foo:remote" has no such package and keeps its bare name.
				name = pm.getApplicationLabel(pm.getApplicationInfo(process.processName, 0)) + " ("
						+ process.processName + ")";
			} catch (PackageManager.NameNotFoundException e) {
				// a process not named after a package shows its process name
			}
			names.add(name);
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ActivityManager.RunningAppProcessInfo process = processes.get(position);
		// With no package list, the process name itself is passed as the package.
		String[] packages = process.pkgList != null ? process.pkgList : new String[] { process.processName };
		for (String pkg : packages) {
			am.restartPackage(pkg);
		}
		AppUtils.showToast(this, getString(R.string.process_ended, process.processName));
		// Reloading rebuilds the rows and the processes list together, so positions stay matched.
		load();
	}
}
