/*
 * Scans the adapter's folder on a background thread for regular files ending in .gif, .png, .jpg
 * or .bmp in any case. It tags each one with a nonzero type code, sorts them by name and starts
 * LoadBitmapsTask. onPostExecute, on the UI thread, copies the results into the gallery's list
 * unless only one image was found, shows the controls, selects the current image and restarts the
 * hide countdown.
 */
package org.test.flashtest.viewer;

import android.os.AsyncTask;
import android.view.View;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;

import org.test.flashtest.browser.FileEntry;

final class LoadFilesTask extends AsyncTask
{
	final ImageViewerActivity.ImageAdapter adapter;

	LoadFilesTask(ImageViewerActivity.ImageAdapter adapter)
	{
		this(adapter, (byte) 0);
	}

	private LoadFilesTask(ImageViewerActivity.ImageAdapter adapter, byte unused)
	{
		this.adapter = adapter;
	}

	protected final Object doInBackground(Object[] params)
	{
		// listFiles returns null when the folder cannot be read; that case and an empty folder
		// both leave the adapter unchanged.
		File[] files = this.adapter.directory.listFiles();

		if ((files != null) && (files.length != 0))
		{
			if (this.adapter.cancelled)
			{
				cancel(true);
			}
			else
			{
				int count = files.length;
				for (int j = 0; j < count; j++)
				{
					File file = files[j];
					FileEntry entry = new FileEntry(file);

					// Only regular files are considered, so directories are dropped.
					if (file.isFile())
					{
						entry.kind = 1;

						// Image type code derived from the file extension, 0 if not an image
						int type = 0;
						String name = file.getName().toLowerCase();
						if (name.endsWith(".gif"))
						{
							type = 16;
						}
						else if (name.endsWith(".png"))
						{
							type = 18;
						}
						else if (name.endsWith(".jpg"))
						{
							type = 17;
						}
						else if (name.endsWith(".bmp"))
						{
							type = 19;
						}

						if (type != 0)
						{
							entry.fileType = type;
							this.adapter.scannedItems.add(entry);
						}
					}
				}

				Comparator comparator = new FileNameComparator(this);

				Collections.sort(this.adapter.scannedItems, comparator);

				if (this.adapter.scannedItems.size() > 0)
				{
					this.adapter.totalCount = this.adapter.scannedItems.size();
					// Only one thumbnail task runs, so its single decrement sets loadComplete.
					this.adapter.pendingCount = 1;

					LoadBitmapsTask loadBitmapsTask = new LoadBitmapsTask(this.adapter);
					loadBitmapsTask.execute(new Void[0]);
					if (this.adapter.cancelled)
					{
						cancel(true);
					}
				} else {
					// With no images found, the cancelled flag makes onPostExecute skip all UI
					// work.
					this.adapter.cancelled = true;
				}
			}
		}
		return null;
	}

	protected final void onPostExecute(Object result)
	{
		this.adapter.activity.setProgressBarIndeterminateVisibility(false);
		if (!this.adapter.cancelled)
		{
			// A lone image gets no gallery entries, so getImageCount stays 0 and only the info
			// button appears.
			if (this.adapter.scannedItems.size() == 1)
			{
				if (!this.adapter.activity.infoButton.isShown())
				{
					if (this.adapter.activity.getImageCount() > 1)
					{
						this.adapter.activity.gallery.setVisibility(View.VISIBLE);
					}
					this.adapter.activity.infoButton.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				this.adapter.items.addAll(this.adapter.scannedItems);
				if (!this.adapter.activity.infoButton.isShown())
				{
					if (this.adapter.activity.getImageCount() > 1)
					{
						this.adapter.activity.gallery.setVisibility(View.VISIBLE);
					}
					this.adapter.activity.infoButton.setVisibility(View.VISIBLE);
				}

				// Setting the adapter again makes the gallery pick up the copied items.
				this.adapter.activity.gallery.setAdapter(this.adapter.activity.adapter);
				// Position 0 needs no scroll; a larger index found by LoadBitmapsTask is selected
				// here.
				if (this.adapter.activity.currentIndex > 0)
				{
					this.adapter.activity.gallery.setSelection(this.adapter.activity.currentIndex);
				}

				this.adapter.notifyDataSetChanged();
			}

			this.adapter.activity.hideCountdown = 3;
		}
	}

	protected final void onPreExecute()
	{
		super.onPreExecute();
		this.adapter.activity.setProgressBarIndeterminateVisibility(true);
	}
}
