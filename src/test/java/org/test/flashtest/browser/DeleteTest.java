/*
 * Deletes a folder that holds a file through the popup menu and checks that the confirmation comes
 * before the deletion.
 */
package org.test.flashtest.browser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;

public class DeleteTest extends BrowserTestBase {

	@Test
	public void deletesAfterConfirmation() throws Exception {
		File d = dir(tree(), "d");
		file(d, "x.txt", "x".getBytes());
		start();

		longPress("d");
		menu(19);
		// The prompt warns that the folder is not empty, and the folder is still there until OK is
		// pressed.
		assertTrue(shadowOf(alert()).getMessage().toString().contains(fba.getString(org.sellatec.filemanager.R.string.msg_folder_not_empty)));
		assertTrue(d.exists());
		ok();
		waitForList();
		assertFalse(d.exists());
		assertFalse(names().contains("d"));
	}
}
