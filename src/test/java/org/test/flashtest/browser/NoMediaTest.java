/*
 * Toggles a .nomedia file in a folder from the popup menu and checks that confirming the prompt
 * broadcasts a media-mounted intent, which makes the browser reload its list.
 */
package org.test.flashtest.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.sellatec.filemanager.R;

public class NoMediaTest extends BrowserTestBase {

	@Test
	public void togglesNoMediaFileAndOffersAMediaScan() throws Exception {
		File music = dir(tree(), "music");
		File noMedia = new File(music, ".nomedia");
		start();

		longPress("music");
		menu(26);
		assertTrue(noMedia.exists());
		assertEquals(fba.getString(R.string.explorer_confirm_execute_msg), shadowOf(alert()).getMessage().toString());
		// confirming asks for a media scan of the storage, which the browser's own receiver hears
		FileListAdapter before = fba.fileAdapter;
		ok();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(Intent.ACTION_MEDIA_MOUNTED, sent.get(sent.size() - 1).getAction());
		assertNotSame(before, fba.fileAdapter);
		waitForList();

		longPress("music");
		// The same action removes the file again.
		menu(26);
		assertFalse(noMedia.exists());
	}
}
