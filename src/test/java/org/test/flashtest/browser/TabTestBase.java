/*
 * Makes a fresh folder under external storage before each test and builds ScrollMain through
 * Robolectric. It switches tabs by clicking the tab group's children, then offers ways to wait:
 * idling the main looper, polling a condition against a deadline, and draining the app worker.
 * Search results and list rows are read back by name from FileItem or FileEntry values. startTab
 * must run before selectTab, search or anything else that reads main.
 */
package org.test.flashtest.browser;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.ListView;

import com.android.sdksandbox.flags.CustomFeatureFlags;
import com.android.sdksandbox.flags.Flags;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.sellatec.filemanager.R;
import org.test.flashtest.ImageViewerApp;
import org.test.flashtest.ScrollMain;
import org.test.flashtest.state.FileItem;

/**
 * Shared steps of the Search and History tab tests: a folder tree under external storage,
 * ScrollMain with its tab activities, and waiting for the worker thread and the main looper.
 */
abstract class TabTestBase {
	File root;
	ScrollMain main;
	/**
	 * Stays set between startTab calls, so the next call can close the earlier activity.
	 */
	ActivityController<ScrollMain> controller;

	@Before
	public void makeRoot() {
		// ScrollMain starts its tabs through LocalActivityManager. With this platform flag on,
		// ActivityThread asks the package manager about SDK sandboxes, which Robolectric lacks.
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", new CustomFeatureFlags((name, flag) -> false));
		// nanoTime gives each test its own folder name, so one test's files never show up in
		// another's listings.
		root = new File(Environment.getExternalStorageDirectory(), "tree" + System.nanoTime());
		root.mkdirs();
	}

	File file(String path) throws IOException {
		File f = new File(root, path);
		// Missing parent folders are made, so a path such as "a/b.txt" works. Each file holds the
		// UTF-8 bytes of its own path, so its size follows from its name.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(path.getBytes("UTF-8"));
		}
		return f;
	}

	/** Starts ScrollMain, or closes and starts it again, and switches to the given tab. */
	Activity startTab(Intent intent, int index) {
		// An earlier activity is taken through pause, stop and destroy before the new ScrollMain
		// is built, so two instances never run at once.
		if (controller != null)
			controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(ScrollMain.class, intent).setup();
		main = controller.get();
		return selectTab(index);
	}

	Activity selectTab(int index) {
		// The click only queues the switch; idle runs it before the current activity is read.
		main.getTabGroup().getChildAt(index).performClick();
		idle();
		Activity tab = main.getLocalActivityManager().getCurrentActivity();
		// On a device a tab's getParent() is ScrollMain; Robolectric keeps it unset.
		shadowOf(tab).setParent(main);
		return tab;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(BooleanSupplier done) {
		// Each round idles the main looper before testing, so work that the condition depends on
		// and that posts to the main thread gets to run. After 20 seconds the assertion fails with
		// "timed out".
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			if (done.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			sleep(20);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Presses OK; the dialog hands the click to its listener through the main looper. */
	static void pressOk(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Waits until every task queued on the worker so far has run. */
	static void drainWorker() {
		// The count-down task is queued on the worker behind the tasks already there. waitFor
		// keeps idling the main looper in the meantime, so tasks that post back to it are not held
		// up.
		CountDownLatch done = new CountDownLatch(1);
		ImageViewerApp.getWorker().execute((Runnable) done::countDown);
		waitFor(() -> done.getCount() == 0);
	}

	/** Runs a search by the search button and returns its results as "name:fileType". */
	static List<String> search(SearchActivity sa) {
		sa.searchButton.performClick();
		// The search counts as done once thumbnailTask is set, and listedItems is read at that
		// moment.
		waitFor(() -> sa.thumbnailTask != null);
		return results(sa.listedItems);
	}

	static List<String> results(List<?> items) {
		List<String> out = new ArrayList<String>();
		for (Object o : items)
			out.add(((FileItem) o).name + ":" + ((FileItem) o).fileType);
		// A null comparator sorts in natural String order, so the result does not depend on the
		// order in which the search found the files.
		out.sort(null);
		return out;
	}

	static int position(Adapter adapter, String name) {
		for (int i = 0; i < adapter.getCount(); i++) {
			Object o = adapter.getItem(i);
			// A row may be a FileItem or a FileEntry; any other item type throws
			// ClassCastException. A return of -1 means no row has the name.
			String n = o instanceof FileItem ? ((FileItem) o).name : ((FileEntry) o).name;
			if (name.equals(n))
				return i;
		}
		return -1;
	}

	/** In a FileBrowserDialog, opens the given folder once it is listed and presses OK. */
	static void pickFolder(Dialog picker, File folder) {
		ListView list = (ListView) picker.findViewById(R.id.listview);
		// Waits until the adapter exists and lists the folder, then looks up the position again
		// outside the lambda.
		waitFor(() -> list.getAdapter() != null && position(list.getAdapter(), folder.getName()) >= 0);
		int i = position(list.getAdapter(), folder.getName());
		// The position is passed as both the position and the row id, with no view.
		list.performItemClick(null, i, i);
		picker.findViewById(R.id.ok).performClick();
		idle();
	}
}
