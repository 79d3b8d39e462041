/*
 * Run on the UI thread by LoadBitmapsTask: it refreshes the gallery so new thumbnails appear, then
 * selects the position stored in currentIndex.
 */
package org.test.flashtest.viewer;

final class NotifyAdapterRunnable implements Runnable
{
	final LoadBitmapsTask loadTask;

	NotifyAdapterRunnable(LoadBitmapsTask loadTask)
	{
		this.loadTask = loadTask;
	}

	public final void run()
	{
		this.loadTask.adapter.notifyDataSetChanged();
		this.loadTask.adapter.activity.gallery.setSelection(this.loadTask.adapter.activity.currentIndex);
	}
}
