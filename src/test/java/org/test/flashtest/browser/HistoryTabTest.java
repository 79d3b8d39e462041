/*
 * Opens two files from the explorer tab and checks that the History tab lists them newest first,
 * that tapping an entry starts its viewer, and that clear-all empties both the list and the
 * database.
 */
package org.test.flashtest.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.sellatec.filemanager.R;
import org.test.flashtest.ImageViewerApp;
import org.test.flashtest.state.FileItem;

@RunWith(RobolectricTestRunner.class)
public class HistoryTabTest extends TabTestBase {

	/**
	 * Taps the row at the name's position in the given explorer's adapter.
	 */
	private static void open(FileBrowserActivity explorer, String name) {
		int pos = position(explorer.fileAdapter, name);
		explorer.getListView().performItemClick(null, pos, pos);
	}

	@Test
	public void filesOpenedInExplorerAreListedNewestFirstOpenAndClear() throws Exception {
		File a = file("a.jpg");
		File b = file("b.mp3");
		FileBrowserActivity explorer = (FileBrowserActivity) startTab(new Intent().putExtra("startpath", root.getPath()), 0);
		// Waits until the explorer's adapter exists and lists b.mp3.
		waitFor(() -> explorer.fileAdapter != null && position(explorer.fileAdapter, "b.mp3") >= 0);
		open(explorer, "a.jpg");
		// History is stamped by the second, and the explorer drops a second tap within a second.
		sleep(1100);
		open(explorer, "b.mp3");
		drainWorker();

		// Tab 2 is the History tab, which must show both files.
		HistoryActivity history = (HistoryActivity) selectTab(2);
		waitFor(() -> history.items.size() == 2);
		List<String> paths = new ArrayList<String>();
		for (Object o : history.items)
			paths.add(((FileItem) o).path);
		assertEquals(Arrays.asList(b.getPath(), a.getPath()), paths);

		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		while (app.getNextStartedActivity() != null);
		// Position 1 is a.jpg, the older entry.
		history.listView.performItemClick(null, 1, 1);
		Intent started = app.getNextStartedActivity();
		// An image may be started with its path in an extra rather than as the intent data.
		String target = started.getData() != null ? started.getData().getPath() : started.getStringExtra("showImageFilePath");
		assertEquals(a.getPath(), target);

		// Clear-all asks for confirmation, and after OK both the list and the database must be
		// empty.
		shadowOf(history).clickMenuItem(R.id.deleteall);
		pressOk(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(history.items.isEmpty());
		assertTrue(ImageViewerApp.getDatabase().getLatestItems(0, 100).isEmpty());
	}
}
