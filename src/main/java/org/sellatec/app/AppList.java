/*
 * Wraps the shared list of AppItem; setItems and sort synchronize on the AppList, and the workers
 * take the same monitor while copying items.
 */
package org.sellatec.app;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The manager's application list. Its methods hold the list's own lock, the one
 * ApplicationManagerHandler takes while it copies the items.
 */
final class AppList {
	public ArrayList<AppItem> items = new ArrayList<AppItem>();

	synchronized void setItems(ArrayList<AppItem> items) {
		// Replaces the reference, not the contents, so snapshots copied earlier keep the old
		// items.
		this.items = items;
	}

	/** Type 0 sorts by name (the only order there is); direction 1 is ascending, -1 descending. */
	synchronized void sort(int type, int direction) {
		// Any other type leaves the order as it is.
		if (type == 0) {
			Collections.sort(items, new AppNameComparator(direction));
		}
	}
}
