/*
 * Starts the explorer on a tree holding one file and presses each tab-bar button in turn. The
 * first three switch the hosted activity among search, history and the explorer and change which
 * bar children show; the rest act on the explorer, from multi-select and refresh to starting the
 * system-info screen and two actions that ask for confirmation first.
 */
package org.test.flashtest.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.sellatec.filemanager.R;
import org.test.flashtest.systeminfo.SystemInfoAct;

public class TabBarTest extends BrowserTestBase {

	@Test
	public void tabButtonsSwitchScreensAndActionButtonsActOnTheExplorer() throws Exception {
		file(tree(), "keep.txt", new byte[1]);
		start();

		barButton(1);
		assertTrue(host.getLocalActivityManager().getCurrentActivity() instanceof SearchActivity);
		// On the search tab, bar child 3 shows and child 4 is hidden; on history, child 3 is
		// hidden as well.
		assertEquals(View.VISIBLE, host.getTabGroup().getChildAt(3).getVisibility());
		assertEquals(View.INVISIBLE, host.getTabGroup().getChildAt(4).getVisibility());
		barButton(2);
		assertTrue(host.getLocalActivityManager().getCurrentActivity() instanceof HistoryActivity);
		assertEquals(View.INVISIBLE, host.getTabGroup().getChildAt(3).getVisibility());
		barButton(0);
		// Back on the explorer tab, fba is read from the current activity again, so the later
		// calls act on the instance now shown.
		fba = (FileBrowserActivity) host.getLocalActivityManager().getCurrentActivity();
		waitForList();
		assertEquals(View.VISIBLE, host.getTabGroup().getChildAt(10).getVisibility());

		// multi-select on and off
		barButton(3);
		assertTrue(fba.isMultiSelect());
		barButton(3);
		assertFalse(fba.isMultiSelect());

		// refresh lists a file made meanwhile
		file(tree, "new.txt", new byte[1]);
		barButton(4);
		waitForList();
		assertTrue(names().contains("new.txt"));

		barButton(8);
		// Robolectric records the started intent instead of running SystemInfoAct, so only the
		// target class is checked.
		assertEquals(SystemInfoAct.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

		// media scan asks first
		barButton(9);
		assertEquals(fba.getString(R.string.explorer_confirm_execute_msg), shadowOf(alert()).getMessage().toString());
		ok();
		// Broadcasts are read only after ok(), and the first one recorded must be
		// ACTION_MEDIA_MOUNTED.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_MOUNTED, scan.getAction());

		// clearing every app's cache asks first
		barButton(10);
		// Only the warning text is checked. The dialog is left unanswered.
		assertEquals(fba.getString(R.string.clear_cache_warn), shadowOf(alert()).getMessage().toString());
	}
}
