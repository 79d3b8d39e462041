/*
 * Expects a Boolean argument: true frees storage through the activity, false does nothing, and
 * null throws on unboxing.
 */
package org.test.flashtest;

import org.test.flashtest.browser.extras.ExtrasHolder;

final class CacheClearCallback extends ExtrasHolder {
	final StartPageActivity activity;
	
	CacheClearCallback(StartPageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run(Object obj) {
		if ((Boolean) obj) {
			activity.freeStorageAndNotify();
		}
	};
}
