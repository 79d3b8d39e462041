/*
 * Builds a folder tree under the external storage, launches the ScrollMain host on it, and gives
 * subclasses helpers that act on the browser the way a user would. A test must call tree() before
 * writing into tree with file() and dir(), and then call start(), which reads tree. The helpers
 * run the main looper themselves, so work posted by the app reaches the list and its dialogs
 * before a check runs. The dialog helpers always act on the latest dialog shown, so the order in
 * which a test opens dialogs decides what they touch.
 */
package org.test.flashtest.browser;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.android.sdksandbox.flags.CustomFeatureFlags;
import com.android.sdksandbox.flags.Flags;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.sellatec.filemanager.R;
import org.test.flashtest.ScrollMain;
import org.test.flashtest.browser.dialog.ContextMenuItem;

/**
 * Runs FileBrowserActivity as tab 0 of ScrollMain on a folder tree under the external storage, and
 * drives it the way a user does: list rows, long press, popup menu, tab bar buttons and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BrowserTestBase {
	/**
	 * Set by start() to the external storage directory and passed to the host as its browser root,
	 * so subclasses can compare against what the host was given.
	 */
	File root;
	/**
	 * Set only by tree(); start() dereferences it, so a test that skips tree() fails in start()
	 * with a NullPointerException.
	 */
	File tree;
	ScrollMain host;
	FileBrowserActivity fba;

	/**
	 * Creates the file, or truncates an existing one, and writes all of data; dir must already
	 * exist.
	 */
	File file(File dir, String name, byte[] data) throws IOException {
		File f = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(data);
		}
		return f;
	}

	/**
	 * The result of mkdirs is ignored, so an existing folder is returned as it is.
	 */
	File dir(File parent, String name) {
		File d = new File(parent, name);
		d.mkdirs();
		return d;
	}

	/** Starts the host on tree, rooted at the external storage, and waits for the list. */
	void start() {
		root = Environment.getExternalStorageDirectory();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrollMain.class);
		intent.putExtra("startpath", tree.getAbsolutePath());
		intent.putExtra("browserroot", root.getAbsolutePath());
		// LocalActivityManager's launch asks the system whether a child is an SDK sandbox activity,
		// which the test system can't answer: that flag is turned off.
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", new CustomFeatureFlags((name, flag) -> false));
		// setup() takes the host through create, start and resume before get() returns it.
		host = Robolectric.buildActivity(ScrollMain.class, intent).setup().get();
		// The cast assumes the browser is the host's current child activity once setup has
		// finished.
		fba = (FileBrowserActivity) host.getLocalActivityManager().getCurrentActivity();
		waitForList();
	}

	File tree() {
		tree = dir(Environment.getExternalStorageDirectory(), "tree");
		return tree;
	}

	/**
	 * Polls every 20 ms for up to 15 s of wall time, idling the main looper before each check so
	 * that results posted by other threads are applied first. For example, a condition that is
	 * already true returns on the first pass without sleeping; fail throws, which ends the loop on
	 * timeout.
	 */
	static void waitUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until the adapter shows what the folder holds. */
	void waitForList() {
		// The expected row count is the folder's entries on disk plus one ".." row, except in the
		// root folder. For example, a folder holding 3 entries must show 4 rows, or 3 rows at the
		// root. While list() returns null the check keeps failing until the timeout.
		waitUntil(() -> {
			FileListAdapter a = fba.fileAdapter;
			String[] names = a.directory.list();
			int parent = fba.rootFolder.equals(a.directory) ? 0 : 1;
			return names != null && a.getCount() == names.length + parent;
		});
	}

	/**
	 * Names come in adapter order, ".." row included, so positions taken from this list match list
	 * positions.
	 */
	List<String> names() {
		List<String> names = new ArrayList<String>();
		for (Object o : fba.fileAdapter.entries)
			names.add(((FileEntry) o).name);
		return names;
	}

	/**
	 * Fails the test when the name is not listed, so callers never get -1.
	 */
	int position(String name) {
		int pos = names().indexOf(name);
		if (pos < 0)
			fail(name + " not listed");
		return pos;
	}

	void click(String name) {
		ListView lv = fba.getListView();
		int pos = position(name);
		// Passes a null view and uses the position as the id, so no row has to be laid out.
		lv.performItemClick(null, pos, pos);
	}

	void longPress(String name) {
		ListView lv = fba.getListView();
		int pos = position(name);
		// Calls the long-click listener directly, which skips press timing; the popup it opens is
		// the one that menu() then searches.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, pos, pos);
	}

	/** Clicks a tab bar button of the host (it drops clicks within 500 ms of the last one). */
	void barButton(int index) {
		// The wait is real wall time and runs before every click, so two calls in a row still both
		// register.
		pause(510);
		host.getTabGroup().getChildAt(index).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the popup menu row with this action id (the menu drops clicks within 1 s). */
	void menu(int actionId) {
		// Needs fba.actionPopup to be showing already, from a longPress or the popup menu button;
		// the wait pushes past the menu's one-second guard.
		pause(1010);
		ListView lv = (ListView) fba.actionPopup.findViewById(R.id.listview);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (((ContextMenuItem) lv.getAdapter().getItem(i)).actionId == actionId) {
				lv.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no menu item " + actionId);
	}

	static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Fails if no dialog has been shown; a latest dialog that is not an AlertDialog throws
	 * ClassCastException.
	 */
	static AlertDialog alert() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		return (AlertDialog) d;
	}

	/** Types into the latest input dialog and presses OK. */
	static void enter(String text) {
		AlertDialog d = alert();
		// Searches the dialog's whole view tree, because the input box sits inside its custom
		// layout.
		EditText et = (EditText) findEditText(d.getWindow().getDecorView());
		et.setText(text);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first over children in order, so the first EditText found wins; returns null when
	 * there is none.
	 */
	static View findEditText(View v) {
		if (v instanceof EditText)
			return v;
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = findEditText(g.getChildAt(i));
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Presses OK on the latest alert and runs what the press posted.
	 */
	static void ok() {
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** In the folder picker that is showing, opens the folder named and presses OK. */
	static void pick(String folder) {
		Dialog picker = ShadowDialog.getLatestDialog();
		ListView lv = (ListView) picker.findViewById(R.id.listview);
		// The picker fills its list later, so the folder's row is awaited before it is clicked.
		waitUntil(() -> itemNamed(lv, folder) >= 0);
		int pos = itemNamed(lv, folder);
		lv.performItemClick(null, pos, pos);
		// OK is pressed right after the click, with no wait for the opened folder's own rows.
		picker.findViewById(R.id.ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Only FileEntry rows are matched by name; returns -1 when no row matches.
	 */
	static int itemNamed(AdapterView<?> lv, String name) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o instanceof FileEntry && name.equals(((FileEntry) o).name))
				return i;
		}
		return -1;
	}
}
