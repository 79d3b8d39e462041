package org.sellatec.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.sellatec.filemanager.R;

@RunWith(RobolectricTestRunner.class)
public class ApplicationManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Context context;
	private File exportDir;

	@Before
	public void setUp() throws IOException {
		context = RuntimeEnvironment.getApplication();
		// this app itself counts as a system app here, so that only the apps the tests add are listed
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
				.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
		exportDir = tmp.newFolder("backups");
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("app_export_dir", exportDir.getPath()).commit();
	}

	private File install(String pkg, String label) throws IOException {
		File apk = tmp.newFile(pkg + "-base.apk");
		Files.write(apk.toPath(), pkg.getBytes());
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.sourceDir = apk.getPath();
		shadowOf(context.getPackageManager()).installPackage(info);
		return apk;
	}

	/** Runs the UI thread's messages until the list is loaded and the workers and export are done. */
	private ApplicationManager settle(ApplicationManager manager) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (manager.progressDialog == null && !manager.loading && manager.infoLoader != null
					&& !manager.infoLoader.isAlive()) {
				shadowOf(Looper.getMainLooper()).idle();
				return manager;
			}
			Thread.sleep(10);
		}
		fail("the application manager did not settle");
		return manager;
	}

	private List<String> names(ApplicationManager manager) {
		ListAdapter adapter = manager.getListView().getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(adapter.getItem(i).toString());
		}
		return names;
	}

	@Test
	public void listsInstalledAppsSortedByNameOrSaysThereAreNone() throws Exception {
		ApplicationManager manager = settle(Robolectric.setupActivity(ApplicationManager.class));
		assertEquals(0, manager.getListView().getCount());
		assertEquals(context.getString(R.string.no_app_show), ShadowToast.getTextOfLatestToast());

		install("com.example.zebra", "Zebra");
		install("com.example.apple", "Apple");
		install("com.example.mango", "Mango");
		manager = settle(Robolectric.setupActivity(ApplicationManager.class));
		assertEquals(Arrays.asList("Apple", "Mango", "Zebra"), names(manager));
	}

	@Test
	public void exportsCheckedAppsAndSkipsThoseAlreadyExported() throws Exception {
		File apple = install("com.example.apple", "Apple");
		File zebra = install("com.example.zebra", "Zebra");
		ApplicationManager manager = settle(Robolectric.setupActivity(ApplicationManager.class));
		ListView list = manager.getListView();
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 1);

		manager.onOptionsItemSelected(new RoboMenuItem(1));
		settle(manager);
		assertArrayEquals(Files.readAllBytes(apple.toPath()),
				Files.readAllBytes(new File(exportDir, "com.example.apple.apk").toPath()));
		assertArrayEquals(Files.readAllBytes(zebra.toPath()),
				Files.readAllBytes(new File(exportDir, "com.example.zebra.apk").toPath()));
		assertEquals(context.getString(R.string.exported_to, 2, exportDir.getPath()), ShadowToast.getTextOfLatestToast());

		manager.onOptionsItemSelected(new RoboMenuItem(1));
		settle(manager);
		assertEquals(context.getString(R.string.exported_to_skip, 0, exportDir.getPath(), 2),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void installFromExportFolderStartsSystemInstaller() throws Exception {
		File apk = new File(exportDir, "com.example.apple.apk");
		Files.write(apk.toPath(), new byte[] { 1 });
		ApplicationManager manager = settle(Robolectric.setupActivity(ApplicationManager.class));

		manager.onOptionsItemSelected(new RoboMenuItem(2));
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(manager).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.fromFile(apk), started.getData());
		assertEquals("application/vnd.android.package-archive", started.getType());
	}

	@Test
	public void processManagerListsProcessesAndEndsTheChosenOne() throws Exception {
		install("com.example.apple", "Apple");
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Arrays.asList(
				new ActivityManager.RunningAppProcessInfo("com.example.apple", 101, new String[] { "com.example.apple" }),
				new ActivityManager.RunningAppProcessInfo("com.example.zebra:remote", 102,
						new String[] { "com.example.zebra" })));
		ProcessManager manager = Robolectric.setupActivity(ProcessManager.class);
		ListView list = manager.getListView();
		assertEquals("Apple (com.example.apple)", list.getAdapter().getItem(0));
		assertEquals("com.example.zebra:remote", list.getAdapter().getItem(1));

		list.performItemClick(null, 1, 1);
		assertEquals("com.example.zebra", shadowOf(am).getBackgroundPackage());
	}
}
