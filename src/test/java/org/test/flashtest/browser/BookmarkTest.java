package org.test.flashtest.browser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.sellatec.filemanager.R;
import org.test.flashtest.ImageViewerApp;
import org.test.flashtest.browser.dialog.BookmarkDialog;

public class BookmarkTest extends BrowserTestBase {

	@Test
	public void bookmarksFolderGoesThereFromTheBarAndRemovesIt() throws Exception {
		File fav = dir(tree(), "fav");
		file(fav, "in.txt", new byte[1]);
		start();
		View bar = fba.findViewById(R.id.commandLayout);
		assertEquals(View.GONE, bar.getVisibility());

		longPress("fav");
		menu(29);
		waitUntil(() -> bar.getVisibility() == View.VISIBLE);
		assertEquals(1, ImageViewerApp.getDatabase().getBookmarks().getCount());

		fba.findViewById(R.id.popupMenuBtn).performClick();
		BookmarkDialog list = (BookmarkDialog) ShadowDialog.getLatestDialog();
		list.listView.performItemClick(null, 0, 0);
		waitForList();
		assertEquals(fav, fba.currentFolder);

		fba.findViewById(R.id.popupMenuBtn).performClick();
		BookmarkDialog list2 = (BookmarkDialog) ShadowDialog.getLatestDialog();
		list2.listView.getAdapter().getView(0, null, list2.listView).findViewById(R.id.bookmarkDel).performClick();
		waitUntil(() -> list2.listView.getAdapter().getCount() == 0);
		list2.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		waitUntil(() -> bar.getVisibility() == View.GONE);
		assertEquals(0, ImageViewerApp.getDatabase().getBookmarks().getCount());
	}
}
