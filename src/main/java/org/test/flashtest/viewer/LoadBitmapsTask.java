/*
 * Builds a thumbnail for each scanned image on a background thread, taking it from BitmapCache by
 * path or decoding it when it is not cached. Along the way it finds the shown file's position by
 * name and has the gallery select it. It refreshes the gallery once early and again at the end,
 * and each stage checks the adapter's cancelled flag.
 */
package org.test.flashtest.viewer;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import org.test.flashtest.browser.FileEntry;
import org.test.flashtest.fileutil.FileHelper;
import org.test.flashtest.state.BitmapCache;

final class LoadBitmapsTask extends AsyncTask
{
	final ImageViewerActivity.ImageAdapter adapter;

	public LoadBitmapsTask(ImageViewerActivity.ImageAdapter adapter)
	{
		this.adapter = adapter;
	}

	private Void loadThumbnails()
	{
		if (this.adapter.scannedItems.size() != 0)
		{
			if (this.adapter.cancelled)
			{
				cancel(true);
			}
			else
			{
				try
				{
					boolean setSelection = false;

					int i = 0;

					String currentFileName = this.adapter.activity.currentFile.getName();

					for (int j = 0; (j < this.adapter.scannedItems.size()) && (!this.adapter.cancelled); j++)
					{
						FileEntry entry = (FileEntry) this.adapter.scannedItems.get(j);
						try
						{
							Bitmap bm = BitmapCache.getInstance().getBitmap(entry.path);
							if (bm == null) {
								bm = FileHelper.decodeThumbnail(entry.path);
							}
							entry.thumbnail = bm;

							// Select the currently shown file in the gallery once it is found
							if (!setSelection) {
								// Applies only while currentIndex is 0 or less. For example, with
								// a.jpg, b.jpg and c.jpg sorted and b.jpg shown, currentIndex
								// becomes 1.
								if ((adapter.activity.currentIndex <= 0) && (entry.file.getName().equals(currentFileName))) {

									this.adapter.activity.currentIndex = j;
									try {
										// Gallery changes must run on the UI thread; setSelection
										// is set even if posting fails, so the lookup happens only
										// once.
										this.adapter.activity.runOnUiThread(new NotifyAdapterRunnable(this));
										setSelection = true;
									} catch (Exception e2) {
										setSelection = true;
										e2.printStackTrace();
									}
								}
							}
						}
						catch (Exception e)
						{
							// A bad file is logged and skipped, and the loop moves on.
							e.printStackTrace();
						}

						i++;
						// Publishes one early refresh after the second entry, so the first
						// thumbnails appear before the pass ends.
						if (i == 2)
							publishProgress(new Void[0]);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				catch (OutOfMemoryError e)
				{
					// An OutOfMemoryError ends the whole pass, and the thumbnails made so far are
					// kept.
					e.printStackTrace();
				}

				if (this.adapter.cancelled) {
					cancel(true);
				}
			}
		}
		return null;
	}

	protected final Object doInBackground(Object[] params)
	{
		return loadThumbnails();
	}

	protected final void onPostExecute(Object result)
	{
		if (!this.adapter.cancelled)
		{
			this.adapter.notifyDataSetChanged();

			ImageViewerActivity.ImageAdapter imageAdapter = this.adapter;

			// pendingCount is 1 from LoadFilesTask, so this pass takes it to 0 and sets
			// loadComplete, which onConfigurationChanged waits for.
			int i = imageAdapter.pendingCount - 1;
			imageAdapter.pendingCount = i;

			if (i == 0)
			{
				this.adapter.loadComplete = true;
			}
		}
	}

	protected final void onPreExecute()
	{
		super.onPreExecute();
	}

	protected final void onProgressUpdate(Object[] params)
	{
		if (!this.adapter.cancelled) {
			this.adapter.notifyDataSetChanged();
		}
	}
}
