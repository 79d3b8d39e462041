/*
 * Creates a folder from tab bar button 7 and its name dialog, and checks it on disk and in the
 * list.
 */
package org.test.flashtest.browser;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NewFolderTest extends BrowserTestBase {

	@Test
	public void createsFolderFromTheCreateButton() throws Exception {
		tree();
		start();

		barButton(7);
		enter("fresh");
		waitForList();
		assertTrue(new java.io.File(tree, "fresh").isDirectory());
		assertTrue(names().contains("fresh"));
	}
}
