/*
 * Background pass over SearchActivity.matchedItems that stores a scaled bitmap (size argument 90)
 * in each qualifying FileItem. It asks the UI to redraw every ten items and once more at the end.
 * requestCancel sets a volatile flag that the loop, onProgressUpdate and onPostExecute all check.
 * A cancelled pass therefore stops decoding and leaves the adapter alone.
 */
package org.test.flashtest.browser;

import android.os.AsyncTask;

import org.test.flashtest.fileutil.FileHelper;
import org.test.flashtest.state.FileItem;

/**
 * Decodes thumbnails for the matched items in the background and refreshes the list adapter as it
 * goes.
 */
final class SearchThumbnailTask extends AsyncTask {
	/**
	 * Written by requestCancel and read by the worker loop on another thread, so it is volatile.
	 */
	private volatile boolean cancelled;
	final SearchActivity activity;

	SearchThumbnailTask(SearchActivity activity) {
		this.activity = activity;
	}

	private Void loadThumbnails() {
		// An empty list returns at once, with no decode and no progress callback.
		if (this.activity.matchedItems.size() != 0) {
			// A cancel that arrived before the pass began stops it without touching any item.
			if (this.cancelled) {
				cancel(true);
			} else {
				try {
					int j = 0;
					// The flag is checked before each item, so a cancel request takes effect after
					// the current decode.
					for (int i = 0; (!this.cancelled) && (i < this.activity.matchedItems.size()); ++i) {
						FileItem item = (FileItem) this.activity.matchedItems.get(i);
						// Only existing items whose type group (fileType high nibble) is 0x10 get
						// a thumbnail. A failed decode is logged and the item keeps none.
						if (((item.fileType & 0xF0) == 16) && (item.exists)) {
							try {
								item.thumbnail = FileHelper.decodeScaledBitmap(item.path, 90);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Every visited item is counted, not only decoded ones. With 25 items the
						// list refreshes after items 10 and 20, and onPostExecute covers the rest.
						++j;
						// refresh the list every 10 items
						if (j % 10 == 0) {
							publishProgress(new Void[0]);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError localOutOfMemoryError) {
					localOutOfMemoryError.printStackTrace();
				}
				// cancel(true) marks the AsyncTask cancelled, so onCancelled runs instead of
				// onPostExecute.
				if (this.cancelled) {
					cancel(true);
				}
			}
		}
		return null;
	}

	/**
	 * Only sets the flag. The loop notices it at the next item.
	 */
	public final void requestCancel() {
		this.cancelled = true;
	}

	@Override
	protected final Object doInBackground(Object[] paramArgs) {
		// Runs on the worker thread. The null result is not used by onPostExecute.
		return loadThumbnails();
	}

	@Override
	protected final void onPostExecute(Object paramObject) {
		if (!this.cancelled)
			this.activity.adapter.notifyDataSetChanged();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected final void onProgressUpdate(Object[] paramArgs) {
		if (!this.cancelled)
			this.activity.adapter.notifyDataSetChanged();
	}
}
