/*
 * Checks row order, icons, size and date text in the browser list, that rows without a view to
 * reuse are handed out again, and that going back to a folder restores its scroll position.
 */
package org.test.flashtest.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.sellatec.filemanager.R;

public class FileListTest extends BrowserTestBase {

	@Test
	public void listsFoldersFirstWithIconsSizesDatesAndRestoresScrollOnBack() throws Exception {
		dir(tree(), "b_dir");
		file(dir(tree, "A_dir"), "inner.txt", new byte[3]);
		file(tree, "a.txt", new byte[1500]);
		// Thirty more files, f10.pdf to f39.pdf of 10 to 39 bytes, make the list long enough to
		// scroll to row 20.
		for (int i = 10; i < 40; i++)
			file(tree, "f" + i + ".pdf", new byte[i]);
		start();

		// ".." comes first, then folders with A_dir before b_dir regardless of case, then files.
		assertEquals(Arrays.asList("..", "A_dir", "b_dir", "a.txt", "f10.pdf"), names().subList(0, 5));
		View row = fba.fileAdapter.getView(position("a.txt"), null, fba.getListView());
		assertSame(fba.docIcon, ((ImageView) row.findViewById(R.id.file_icon)).getDrawable());
		assertEquals(Formatter.formatFileSize(fba, 1500), ((TextView) row.findViewById(R.id.file_size)).getText().toString());
		assertEquals(((FileEntry) fba.fileAdapter.getItem(position("a.txt"))).date,
				((TextView) row.findViewById(R.id.file_info)).getText().toString());
		row = fba.fileAdapter.getView(position("A_dir"), null, fba.getListView());
		assertSame(fba.folderIcon, ((ImageView) row.findViewById(R.id.file_icon)).getDrawable());
		// A folder's size column counts its entries; A_dir holds only inner.txt.
		assertEquals("1 Items", ((TextView) row.findViewById(R.id.file_size)).getText().toString());
		// More rows without a view to reuse than there are prebuilt views: they are handed out again.
		for (int i = 0; i <= fba.itemViews.length; i++)
			fba.fileAdapter.getView(0, null, fba.getListView());

		// Scrolls so that row 20 is on top, the position that must come back after returning.
		fba.getListView().setSelectionFromTop(20, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(20, fba.getListView().getFirstVisiblePosition());
		click("A_dir");
		waitForList();
		assertEquals(Arrays.asList("..", "inner.txt"), names());
		// Back in the subfolder browses to its parent, and the row-20 scroll position must be
		// restored there.
		fba.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitForList();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(tree, fba.currentFolder);
		assertEquals(20, fba.getListView().getFirstVisiblePosition());
	}
}
