/*
 * Exercises copying and moving through the browser's popup menus and folder picker, and drives
 * FileOperationDialog, ContextMenuDialog and FileBrowserDialog directly. Each test builds its
 * tree, starts the browser, and then waits on dialog state rather than on elapsed time. The end of
 * an operation is read from the operation dialog: a success turns its openBtn on, and a refusal or
 * failure closes it and leaves a toast.
 */
package org.test.flashtest.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.sellatec.filemanager.R;
import org.test.flashtest.browser.dialog.ContextMenuDialog;
import org.test.flashtest.browser.dialog.ContextMenuItem;
import org.test.flashtest.browser.dialog.FileBrowserDialog;
import org.test.flashtest.browser.dialog.FileOperationDialog;
import org.test.flashtest.browser.extras.ExtrasHolder;

public class CopyMoveTest extends BrowserTestBase {
	/**
	 * A callback that ignores its argument, for the dialogs that demand one.
	 */
	private static final ExtrasHolder NONE = new ExtrasHolder() {
		public void run(Object o) {
		}
	};

	@Test
	public void copiesAndMovesFilesAndFoldersIntoPickedFolder() throws Exception {
		File target = dir(tree(), "target");
		File a = file(tree, "a.txt", "alpha".getBytes());
		File b = file(tree, "b.txt", "beta".getBytes());
		File d = dir(tree, "d");
		file(d, "x.txt", "x".getBytes());
		start();

		// single: a long-pressed file is copied, and "Open" browses to the target
		longPress("a.txt");
		menu(16);
		pick("target");
		// After pick() the latest dialog is the operation dialog, and the test treats its openBtn
		// turning on as the end of the operation.
		Dialog op = ShadowDialog.getLatestDialog();
		waitUntil(() -> op.findViewById(R.id.openBtn).isEnabled());
		op.findViewById(R.id.openBtn).performClick();
		waitForList();
		// Open has browsed the browser into the target folder.
		assertEquals(target, fba.currentFolder);
		assertTrue(names().contains("a.txt"));
		assertTrue(a.exists());

		// multi-select: a folder and a file are moved from the selection menu
		fba.browseToFolder(tree);
		waitForList();
		// Tab bar button 3 must switch the list into selection, because the next click on folder d
		// would otherwise open it.
		barButton(3);
		click("d");
		click("b.txt");
		// Opens the menu for the selection, which menu(49) then searches.
		fba.findViewById(R.id.popupMenuBtn).performClick();
		menu(49);
		pick("target");
		Dialog op2 = ShadowDialog.getLatestDialog();
		waitUntil(() -> op2.findViewById(R.id.openBtn).isEnabled());
		// Cancel closes the dialog without browsing, so the browser stays in tree.
		op2.findViewById(R.id.cancelBtn).performClick();
		waitForList();
		assertEquals(tree, fba.currentFolder);
		assertFalse(d.exists() || b.exists());
		// The nested x.txt must arrive with its folder.
		assertTrue(new File(target, "d/x.txt").exists() && new File(target, "b.txt").exists());
		assertFalse(names().contains("d") || names().contains("b.txt"));
	}

	/** A folder copied or moved into its own subfolder: the copy is refused, the move fails and says so. */
	@Test
	public void copyOrMoveIntoOwnSubfolderFailsWithMessage() throws Exception {
		File d = dir(tree(), "d");
		dir(d, "sub");
		file(d, "x.txt", "x".getBytes());
		start();

		longPress("d");
		menu(16);
		// The destination is d/sub, a folder inside the folder being copied.
		pickInside("d", "sub");
		Dialog op = ShadowDialog.getLatestDialog();
		waitUntil(() -> !op.isShowing());
		// The copy is refused before anything is written: the dialog closes with this toast and no
		// d appears under sub.
		assertEquals(fba.getString(R.string.msg_paste_otherfolder), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(d, "sub/d").exists());

		// The list is awaited again before the next long press.
		waitForList();
		longPress("d");
		menu(17);
		pickInside("d", "sub");
		Dialog op2 = ShadowDialog.getLatestDialog();
		waitUntil(() -> !op2.isShowing());
		// A failed move leaves openBtn off, and x.txt still in d shows that nothing was moved.
		assertFalse(op2.findViewById(R.id.openBtn).isEnabled());
		assertEquals("Cannot move d", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(d, "x.txt").exists());
	}

	/** A file copied into the folder that holds it (search results can be) keeps its content. */
	@Test
	public void fileCopiedIntoItsOwnFolderKeepsItsContent() throws Exception {
		File a = file(tree(), "a.txt", "alpha".getBytes());
		start();
		// The source file and the destination folder are the same place, the case the test is
		// named for.
		Dialog op = FileOperationDialog.showDialog(fba, FileOperationDialog.MODE_COPY, "Copy...", tree.getPath(),
				new ArrayList<Object>(Arrays.asList(a.getPath())), NONE);
		waitUntil(() -> op.findViewById(R.id.openBtn).isEnabled());
		assertEquals("alpha", new String(Files.readAllBytes(a.toPath())));
	}

	/** The popup menu shows the rows given to its constructor, with their right icons. */
	@Test
	public void menuShowsConstructorRowsWithRightIcon() throws Exception {
		tree();
		start();
		// A 4x4 bitmap serves as the icon given as the row's fourth constructor argument.
		BitmapDrawable icon = new BitmapDrawable(fba.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		ContextMenuDialog menu = new ContextMenuDialog(fba, new ArrayList<Object>(Arrays.asList(new ContextMenuItem("one", 1, null, icon))), NONE);
		menu.show();
		ListView lv = (ListView) menu.findViewById(R.id.listview);
		assertEquals(1, lv.getAdapter().getCount());
		// A null convertView makes the adapter build a fresh row.
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals(View.VISIBLE, row.findViewById(R.id.right_icon).getVisibility());
	}

	/** Back in the folder picker with no root folder stops at the storage's /mnt alias, and at the top from outside it. */
	@Test
	public void backInPickerStopsAtMountAliasAndAtTheTop() throws Exception {
		tree();
		start();
		// The storage path with a /mnt prefix; for a storage at /sdcard this is /mnt/sdcard.
		String alias = "/mnt" + Environment.getExternalStorageDirectory().getAbsolutePath();
		FileBrowserDialog picker = FileBrowserDialog.create(fba, "t", alias, 4, "", null, NONE);
		back(picker);
		// After one back press the header still shows the alias, with a trailing separator.
		assertEquals(alias + File.separator, ((TextView) picker.findViewById(R.id.headerText)).getText().toString());

		File outside = Environment.getExternalStorageDirectory().getParentFile();
		FileBrowserDialog picker2 = FileBrowserDialog.create(fba, "t", outside.getPath(), 4, "", null, NONE);
		// One press for each level from outside up to the top, so the last press comes at the top
		// itself; for /a/b that is three presses, for /a/b, /a and /.
		for (File f = outside; f != null; f = f.getParentFile())
			back(picker2);
		assertTrue(picker2.isShowing());
	}

	/**
	 * Calls onKeyDown on the dialog directly and then runs what it posted.
	 */
	private static void back(Dialog d) {
		d.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** In the folder picker that is showing, opens folder, then its subfolder, and presses OK. */
	private static void pickInside(String folder, String subfolder) {
		Dialog picker = ShadowDialog.getLatestDialog();
		ListView lv = (ListView) picker.findViewById(R.id.listview);
		waitUntil(() -> itemNamed(lv, folder) >= 0);
		int pos = itemNamed(lv, folder);
		lv.performItemClick(null, pos, pos);
		pick(subfolder);
	}
}
