/*
 * Background thread that empties an image adapter off the UI thread: it drops each entry's
 * thumbnail reference, then clears both the displayed list and the scanned list.
 */
package org.test.flashtest.viewer;

import org.test.flashtest.browser.FileEntry;

final class ClearAdapterThread extends Thread
{
	final ImageViewerActivity.ImageAdapter adapter;

	ClearAdapterThread(ImageViewerActivity.ImageAdapter adapter)
	{
		this.adapter = adapter;
	}

	public final void run()
	{
		for (int i = 0;; i++)
		{
			// The size is read again on each pass, so the loop ends when the index reaches the
			// list's current length.
			if (i >= this.adapter.items.size())
			{
				this.adapter.items.clear();
				this.adapter.scannedItems.clear();

				return;
			}

			FileEntry entry = (FileEntry) this.adapter.items.get(i);

			if (entry.thumbnail != null)
			{
				entry.thumbnail = null;
			}
		}

	}
}
