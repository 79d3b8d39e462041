/*
 * Posted to the UI thread by the cache-clean observer, this shows a short completed-cache-clean
 * toast, using that observer's activity as context.
 */
package org.test.flashtest;

import android.widget.Toast;

import org.sellatec.filemanager.R;

final class CacheCleanToast implements Runnable {
	final CacheCleanObserver observer;
	
	CacheCleanToast(CacheCleanObserver observer) {
		this.observer = observer;
	}
	
	@Override
	public final void run() {
	Toast.makeText(observer.activity,
			observer.activity.getString(R.string.completed_cache_clean), Toast.LENGTH_SHORT)
			.show();
	}
}
