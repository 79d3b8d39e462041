/*
 * Drives three popup menu actions on the browser and checks what each one hands to the system: an
 * open intent for ActText, a send intent and an install-shortcut broadcast.
 */
package org.test.flashtest.browser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.test.flashtest.bookmark.ShortcutActivity;
import org.test.flashtest.state.Settings;
import org.test.flashtest.viewer.text.LongText.ActText;

public class FileIntentsTest extends BrowserTestBase {

	@Test
	public void openAsSendToAndShortcutBuildTheirIntents() throws Exception {
		File a = file(tree(), "a.dat", "alpha".getBytes());
		File fav = dir(tree, "fav");
		Settings.getInstance().openWithText = true; // "open text files in this app"
		start();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

		longPress("a.dat");
		// Row 22 opens a second menu, and the second menu() call waits out that menu's guard
		// before picking row 64.
		menu(22);
		menu(64);
		Intent open = app.getNextStartedActivity();
		// With openWithText on, the .dat file is opened in ActText.
		assertEquals(ActText.class.getName(), open.getComponent().getClassName());
		assertEquals(Uri.fromFile(a), open.getData());

		longPress("a.dat");
		menu(23);
		Intent send = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(a), send.getParcelableExtra(Intent.EXTRA_STREAM));

		longPress("fav");
		menu(28);
		List<Intent> sent = app.getBroadcastIntents();
		// The last broadcast sent is the shortcut request.
		Intent shortcut = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("fav", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent launch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(ShortcutActivity.class.getName(), launch.getComponent().getClassName());
		// The shortcut carries the same start path and root extras that start() gives the host.
		assertEquals(fav.getAbsolutePath(), launch.getStringExtra("startpath"));
		assertEquals(root.getAbsolutePath(), launch.getStringExtra("browserroot"));
	}
}
