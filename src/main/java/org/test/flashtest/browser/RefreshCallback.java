/*
 * Reloads the current folder through the parent's activity and ignores whatever result it is
 * given.
 */
package org.test.flashtest.browser;

import org.test.flashtest.browser.extras.ExtrasHolder;

final class RefreshCallback extends ExtrasHolder {
	final ArchiveCallback parent;

	RefreshCallback(ArchiveCallback parent) {
		this.parent = parent;
	}

	@Override
	public final void run(Object result) {
		parent.activity.checkStorageAndBrowse();
	}
}
