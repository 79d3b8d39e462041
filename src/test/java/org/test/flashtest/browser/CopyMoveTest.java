package org.test.flashtest.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.sellatec.filemanager.R;

public class CopyMoveTest extends BrowserTestBase {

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
		Dialog op = ShadowDialog.getLatestDialog();
		waitUntil(() -> op.findViewById(R.id.openBtn).isEnabled());
		op.findViewById(R.id.openBtn).performClick();
		waitForList();
		assertEquals(target, fba.currentFolder);
		assertTrue(names().contains("a.txt"));
		assertTrue(a.exists());

		// multi-select: a folder and a file are moved from the selection menu
		fba.browseToFolder(tree);
		waitForList();
		barButton(3);
		click("d");
		click("b.txt");
		fba.findViewById(R.id.popupMenuBtn).performClick();
		menu(49);
		pick("target");
		Dialog op2 = ShadowDialog.getLatestDialog();
		waitUntil(() -> op2.findViewById(R.id.openBtn).isEnabled());
		op2.findViewById(R.id.cancelBtn).performClick();
		waitForList();
		assertEquals(tree, fba.currentFolder);
		assertFalse(d.exists() || b.exists());
		assertTrue(new File(target, "d/x.txt").exists() && new File(target, "b.txt").exists());
		assertFalse(names().contains("d") || names().contains("b.txt"));
	}
}
