package org.test.flashtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.test.flashtest.pref.StoragePaths;
import org.test.flashtest.state.Settings;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerAppTest {

	@Test
	public void startUpRunsWorkerOpensDatabaseWritesDefaultsAndMakesAppFolder() throws Exception {
		CountDownLatch ran = new CountDownLatch(1);
		ImageViewerApp.getWorker().execute((Runnable) ran::countDown);
		assertTrue(ran.await(5, TimeUnit.SECONDS));
		assertTrue(ImageViewerApp.getDatabase().isOpen());

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		assertTrue(prefs.getBoolean("pref_show_linenumber", false));
		assertEquals("14", prefs.getString("pref_font_size", null));
		assertEquals("1", prefs.getString("pref_zip_encoding", null));
		assertTrue(Settings.getInstance().showLineNumber);
		assertEquals("14", Settings.getInstance().fontSize);
		assertEquals("1", Settings.getInstance().zipEncoding);

		assertTrue(new File(StoragePaths.appDir, ".nomedia").isFile());
		assertTrue(new File(StoragePaths.tempDir).isDirectory());

		// a task that throws does not stop the tasks queued after it
		CountDownLatch after = new CountDownLatch(1);
		ImageViewerApp.getWorker().execute((Runnable) () -> {
			throw new IllegalStateException("task failed");
		});
		ImageViewerApp.getWorker().execute((Runnable) after::countDown);
		assertTrue(after.await(5, TimeUnit.SECONDS));
	}
}
