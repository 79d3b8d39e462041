/*
 * Tests the Search tab inside ScrollMain: name and type filters, subfolders, Hangul initials,
 * cancelling, the settings dialog and its storage, and the actions on results. Tests set the
 * search fields on the activity directly and read results through the helpers of TabTestBase; the
 * actions open the same popup menu a long press does and are picked by action id.
 */
package org.test.flashtest.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.sellatec.filemanager.R;
import org.test.flashtest.ImageViewerApp;
import org.test.flashtest.browser.dialog.ContextMenuItem;

/** The Search tab inside ScrollMain, on a folder tree each test makes. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends TabTestBase {

	/** Long-presses the named result and taps the menu entry with the given action id. */
	private static void menu(SearchActivity sa, String name, int actionId) {
		// The long press is made by calling the listener directly; the menu it shows is
		// sa.actionMenu.
		int pos = position(sa.adapter, name);
		sa.listView.getOnItemLongClickListener().onItemLongClick(sa.listView, null, pos, pos);
		ListView list = (ListView) sa.actionMenu.findViewById(R.id.listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((ContextMenuItem) list.getAdapter().getItem(i)).actionId == actionId) {
				// The menu drops a tap that follows the previous one within a second.
				sleep(1001);
				list.performItemClick(null, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no menu item " + actionId);
	}

	/**
	 * Depth-first search for the first EditText in child order; returns null when there is none.
	 */
	private static EditText findEdit(View view) {
		if (view instanceof EditText)
			return (EditText) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = findEdit(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void listsMatchesTypedRefusesOneLetterAndCancels() throws Exception {
		file("photo_a.jpg");
		file("notes.txt");
		file("sub/photo_b.png");
		file("sub/deep/photo_c.mp3");
		// A folder whose name starts with photo, to show that folders match as well.
		new File(root, "sub/photos").mkdirs();
		SearchActivity sa = (SearchActivity) startTab(new Intent(), 1);
		sa.searchFolder = root.getPath();
		sa.includeSubFolders = true;
		sa.beginsWith = "Photo";

		// "Photo" matches names in lower case, and with subfolders on, files two levels down and
		// the photos folder are found as well.
		assertEquals(Arrays.asList("photo_a.jpg:17", "photo_b.png:18", "photo_c.mp3:48", "photos:2"), search(sa));

		sa.includeSubFolders = false;
		// With subfolders off only the top-level match is left.
		assertEquals(Arrays.asList("photo_a.jpg:17"), search(sa));

		sa.beginsWith = "p";
		sa.searchButton.performClick();
		// A one-letter start is refused with this toast.
		assertEquals(sa.getString(R.string.search_msg_enter_over_twochar), ShadowToast.getTextOfLatestToast());

		// The worker is held while the progress dialog is cancelled, so the search starts cancelled.
		CountDownLatch hold = new CountDownLatch(1);
		// Blocks the shared worker on the latch, so the search queued behind it cannot start until
		// the latch opens.
		ImageViewerApp.getWorker().execute((Runnable) () -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
			}
		});
		sa.beginsWith = "photo";
		sa.searchButton.performClick();
		// Cancels the progress dialog while the search is still queued.
		ShadowDialog.getLatestDialog().cancel();
		idle();
		hold.countDown();
		// The test waits for thumbnailTask to be set before expecting an empty result list.
		waitFor(() -> sa.thumbnailTask != null);
		assertEquals(Collections.emptyList(), results(sa.listedItems));
	}

	@Test
	public void listsOnlyImagesOrMusicAndMatchesKoreanInitials() throws Exception {
		file("a.jpg");
		file("b.png");
		file("c.mp3");
		file("d.ogg");
		file("e.txt");
		file("sub/f.gif");
		file("sub/g.wav");
		SearchActivity sa = (SearchActivity) startTab(new Intent(), 1);
		sa.searchFolder = root.getPath();
		sa.includeSubFolders = true;

		// The image type lists jpg, png and gif files and leaves the rest out.
		sa.searchType = sa.typeImage;
		assertEquals(Arrays.asList("a.jpg:17", "b.png:18", "f.gif:16"), search(sa));

		sa.searchType = sa.typeMusic;
		assertEquals(Arrays.asList("c.mp3:48", "d.ogg:51", "g.wav:49"), search(sa));
		ImageView icon = (ImageView) sa.adapter.getView(0, null, sa.listView).findViewById(R.id.file_icon);
		// Music results get the audio icon.
		assertSame(sa.iconAudio, icon.getDrawable());

		// The Hangul name is given by the File, since names on disk depend on the machine's locale.
		File hangul = new File(root, "e.txt") {
			@Override
			public String getName() {
				return "한글파일.txt";
			}
		};
		sa.searchType = sa.typeManual;
		sa.useChosong = true;
		sa.beginsWith = "ㅎㄱ";
		// Cleared because searchByName adds to matchedItems and is called here directly.
		sa.matchedItems.clear();
		sa.searchByName(hangul, 1);
		// The initials "ㅎㄱ" match the start of "한글파일.txt".
		assertEquals(Arrays.asList("한글파일.txt:96"), results(sa.matchedItems));
		// a first initial repeated just before the match, and a single initial
		assertTrue(org.test.flashtest.fileutil.HangulChosung.matchChosung("하하하글", "ㅎㅎㄱ"));
		assertTrue(org.test.flashtest.fileutil.HangulChosung.matchChosung("한글파일.txt", "ㅍ"));
	}

	@Test
	public void dialogSettingsAreUsedAndKeptAfterRestart() throws Exception {
		file("a.jpg");
		file("notes.txt");
		file("sub/b.png");
		SearchActivity sa = (SearchActivity) startTab(new Intent(), 1);

		sa.settingButton.performClick();
		AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) settings.findViewById(R.id.containwithEd)).setText(" note ");
		((CheckBox) settings.findViewById(R.id.includeSubFolderCk)).setChecked(true);
		settings.findViewById(R.id.selectFolderBtn).performClick();
		pickFolder(ShadowDialog.getLatestDialog(), root);
		settings.findViewById(R.id.selectTypeBtn).performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		// The type constant is used as the row position, so the rows follow the type values.
		chooser.getListView().performItemClick(null, sa.typeImage, sa.typeImage);
		pressOk(chooser);
		pressOk(settings);
		// Only the images under root are listed.
		assertEquals(Arrays.asList("a.jpg:17", "b.png:18"), search(sa));
		drainWorker();

		// Restart: the new screen reads the stored settings.
		sa = (SearchActivity) startTab(new Intent(), 1);
		assertEquals(sa.typeImage, sa.searchType);
		assertEquals(root.getPath(), sa.searchFolder);
		assertEquals("note", sa.containsWord);
		assertTrue(sa.includeSubFolders);

		// OK in the type chooser without a tap keeps the stored type.
		sa.settingButton.performClick();
		settings = ShadowAlertDialog.getLatestAlertDialog();
		settings.findViewById(R.id.selectTypeBtn).performClick();
		// OK without tapping a row keeps the stored type.
		pressOk(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(sa.typeImage, sa.searchType);
	}

	@Test
	public void copiesDeletesRenamesAndOpensLocation() throws Exception {
		File a = file("a.txt");
		File b = file("b.txt");
		File c = file("c.txt");
		File dest = new File(root, "dest");
		dest.mkdirs();
		SearchActivity sa = (SearchActivity) startTab(new Intent(), 1);
		sa.searchFolder = root.getPath();
		sa.endsWith = ".txt";
		// endsWith alone selects the three text files.
		assertEquals(Arrays.asList("a.txt:96", "b.txt:96", "c.txt:96"), search(sa));

		menu(sa, "a.txt", 16);
		pickFolder(ShadowDialog.getLatestDialog(), dest);
		// The copy counts as done once its length matches the source; the source stays.
		waitFor(() -> new File(dest, "a.txt").length() == a.length());
		assertTrue(a.exists());

		menu(sa, "b.txt", 19);
		// Delete asks for confirmation first; after OK the file and its row are gone.
		pressOk(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(b.exists());
		assertEquals(-1, position(sa.adapter, "b.txt"));

		menu(sa, "c.txt", 20);
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		findEdit(rename.getWindow().getDecorView()).setText("d.txt");
		pressOk(rename);
		assertFalse(c.exists());
		assertTrue(new File(root, "d.txt").exists());
		// The renamed file replaces its row among the listed results.
		assertEquals(Arrays.asList("a.txt:96", "d.txt:96"), results(sa.listedItems));

		// Extract on an archive found by a search opens it as a tap on its row does.
		File zip = file("z.zip");
		sa.endsWith = ".zip";
		assertEquals(Arrays.asList("z.zip:80"), search(sa));
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		while (app.getNextStartedActivity() != null);
		menu(sa, "z.zip", 25);
		Intent view = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(zip.getPath(), view.getData().getPath());

		sa.endsWith = ".txt";
		search(sa);
		// Action 27 switches the host to the explorer tab, which must browse to the folder that
		// holds a.txt.
		menu(sa, "a.txt", 27);
		FileBrowserActivity explorer = (FileBrowserActivity) main.getLocalActivityManager().getCurrentActivity();
		waitFor(() -> root.equals(explorer.currentFolder));
	}
}
