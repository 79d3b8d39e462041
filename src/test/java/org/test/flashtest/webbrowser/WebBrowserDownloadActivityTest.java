/*
 * Tests WebBrowserDownloadActivity, which receives VIEW intents for a file. "Open file" sends a
 * VIEW for the same file URI and finishes, while "display directory" starts ScrollMain at the
 * file's parent folder. It also checks that unticking pref_enable_all_filedownload on
 * ToolsPreference disables the activity's component in the PackageManager.
 */
package org.test.flashtest.webbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.widget.Button;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.sellatec.filemanager.R;
import org.test.flashtest.ScrollMain;
import org.test.flashtest.pref.ToolsPreference;

@RunWith(RobolectricTestRunner.class)
public class WebBrowserDownloadActivityTest {
	/**
	 * JUnit deletes this folder and its files after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private WebBrowserDownloadActivity open(File file) {
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "text/plain");
		return Robolectric.buildActivity(WebBrowserDownloadActivity.class, view).setup().get();
	}

	@Test
	public void fileUriOffersOpenFileAndOpenFolder() throws Exception {
		File file = tmp.newFile("report.txt");
		WebBrowserDownloadActivity activity = open(file);
		Button openFile = (Button) activity.findViewById(R.id.btn_open_file);
		assertTrue(openFile.isEnabled());
		openFile.performClick();
		// The forwarded intent keeps ACTION_VIEW and the same file URI, and the helper finishes
		// itself.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.fromFile(file), started.getData());
		assertTrue(activity.isFinishing());

		// A fresh activity, because the first one has already finished.
		activity = open(file);
		((Button) activity.findViewById(R.id.btn_display_directory)).performClick();
		started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ScrollMain.class.getName(), started.getComponent().getClassName());
		// startpath carries the parent folder's path as a plain string; for report.txt that is the
		// temp folder.
		assertEquals(file.getParent(), started.getStringExtra("startpath"));
	}

	@Test
	public void toolsPreferenceOffDisablesTheHelper() {
		ToolsPreference prefs = Robolectric.setupActivity(ToolsPreference.class);
		ComponentName helper = new ComponentName(prefs, WebBrowserDownloadActivity.class);
		PackageManager pm = prefs.getPackageManager();
		// The component starts out enabled, before the preference is touched.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(helper));
		((CheckBoxPreference) prefs.findPreference("pref_enable_all_filedownload")).setChecked(false);
		// Unticking the box changes the component state at once, with no save or restart in
		// between.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(helper));
	}
}
