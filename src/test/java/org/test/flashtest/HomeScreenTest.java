package org.test.flashtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.concurrent.TimeUnit;

import org.ftp.FTPServerControlActivity;
import org.jalvovia.ui.HttpServerActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.sellatec.app.ApplicationManager;
import org.sellatec.app.ProcessManager;
import org.sellatec.filemanager.R;
import org.test.flashtest.bookmark.ShortcutActivity;
import org.test.flashtest.pref.AllPreferences;
import org.test.flashtest.popup.TutorialPopup;
import org.test.flashtest.pref.AppPrefs;
import org.test.flashtest.systeminfo.SystemInfoAct;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	private static void assertOpens(Activity page, int viewId, Class<?> screen, String folder) {
		page.findViewById(viewId).performClick();
		Intent started = shadowOf(page).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		if (folder != null) {
			assertEquals(folder, started.getStringExtra("startpath"));
			assertEquals(folder, started.getStringExtra("browserroot"));
		}
	}

	@Test
	public void everyShortcutOpensItsScreen() {
		StartPageActivity page = Robolectric.setupActivity(StartPageActivity.class);
		String ext = Environment.getExternalStorageDirectory().getAbsolutePath();
		assertOpens(page, R.id.sdcard_layout, ScrollMain.class, ext);
		assertOpens(page, R.id.system_tv, ScrollMain.class, "/");
		assertOpens(page, R.id.gallery_tv, ScrollMain.class, ext + "/DCIM");
		assertOpens(page, R.id.download_tv, ScrollMain.class, ext + "/download");
		assertOpens(page, R.id.app_layout, ApplicationManager.class, null);
		assertOpens(page, R.id.processmgr_tv, ProcessManager.class, null);
		assertOpens(page, R.id.systeminfo_tv, SystemInfoAct.class, null);
		assertOpens(page, R.id.ftpserver_tv, FTPServerControlActivity.class, null);
		assertOpens(page, R.id.httpserver_tv, HttpServerActivity.class, null);

		page.findViewById(R.id.about_tv).performClick();
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(about).getMessage().toString().contains("1.0"));

		// A right-to-left swipe opens the SD card too.
		long t = SystemClock.uptimeMillis();
		new FlingGestureListener(page).onFling(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0),
				MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 310, 0), -1500, 0);
		assertEquals(ext, shadowOf(page).getNextStartedActivity().getStringExtra("startpath"));
	}

	@Test
	public void tutorialShowsOnlyOnce() {
		StartPageActivity page = Robolectric.setupActivity(StartPageActivity.class);
		assertFalse(AppPrefs.getBooleanForKey(page, "start_screen_key"));
		page.onWindowFocusChanged(true);
		assertTrue(AppPrefs.getBooleanForKey(page, "start_screen_key"));
		assertTrue(((TutorialPopup) ReflectionHelpers.getField(page, "dialog")).isShown());

		StartPageActivity again = Robolectric.setupActivity(StartPageActivity.class);
		again.onWindowFocusChanged(true);
		assertNull(ReflectionHelpers.getField(again, "dialog"));
	}

	@Test
	public void menuOpensSettingsAndClearsCacheAfterAsking() {
		StartPageActivity page = Robolectric.setupActivity(StartPageActivity.class);
		shadowOf(page).clickMenuItem(R.id.preference);
		assertEquals(AllPreferences.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		shadowOf(page).clickMenuItem(R.id.clearcache);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(page.getString(R.string.clear_cache_warn), shadowOf(ask).getMessage().toString());
		assertNull(ShadowToast.getTextOfLatestToast());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The system frees the caches and then calls the observer back (it does nothing here).
		new CacheCleanObserver(page).onRemoveCompleted(null, true);
		ShadowLooper.idleMainLooper();
		assertEquals(page.getString(R.string.completed_cache_clean), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void closeEndsTheProcessWhenNoServerRuns() {
		StartPageActivity page = Robolectric.setupActivity(StartPageActivity.class);
		shadowOf(page).clickMenuItem(R.id.close);
		assertTrue(page.isFinishing());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void homeScreenShortcutOpensItsFolder() {
		String folder = Environment.getExternalStorageDirectory() + "/Music";
		Intent shortcut = ShortcutActivity.createShortcutIntent(Robolectric.setupActivity(StartPageActivity.class), folder,
				Environment.getExternalStorageDirectory().getAbsolutePath(), R.drawable.file_manager_icon);
		Intent open = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		ShortcutActivity activity = Robolectric.buildActivity(ShortcutActivity.class, open).setup().get();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ScrollMain.class.getName(), started.getComponent().getClassName());
		assertEquals(folder, started.getStringExtra("startpath"));
		assertEquals("Music", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
	}
}
