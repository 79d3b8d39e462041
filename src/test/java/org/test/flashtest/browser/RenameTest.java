/*
 * Renames a file through the popup menu and its name dialog, first onto an existing name, which is
 * refused, then onto a free one.
 */
package org.test.flashtest.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.sellatec.filemanager.R;

public class RenameTest extends BrowserTestBase {

	@Test
	public void renamesAndRefusesAnExistingName() throws Exception {
		File a = file(tree(), "a.txt", "alpha".getBytes());
		file(tree, "b.txt", "beta".getBytes());
		start();

		longPress("a.txt");
		menu(20);
		enter("b.txt");
		// The refusal names the taken file, and b.txt keeps its content, so nothing was
		// overwritten.
		assertEquals(fba.getString(R.string.msg_exist_filename, "b.txt"), ShadowToast.getTextOfLatestToast());
		assertTrue(a.exists());
		assertEquals("beta", new String(java.nio.file.Files.readAllBytes(new File(tree, "b.txt").toPath())));

		longPress("a.txt");
		menu(20);
		enter("c.txt");
		waitForList();
		assertFalse(a.exists());
		assertTrue(names().contains("c.txt"));
		assertFalse(names().contains("a.txt"));
	}
}
