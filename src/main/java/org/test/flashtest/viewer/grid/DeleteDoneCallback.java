/*
 * Runs after the delete operation dialog finishes. It removes from the shared grid list each entry
 * whose path matches a deleted path, then tells both the grid adapter and the activity's adapter
 * to redraw.
 */
package org.test.flashtest.viewer.grid;

import java.util.ArrayList;

import org.test.flashtest.browser.FileEntry;
import org.test.flashtest.browser.extras.ExtrasHolder;

final class DeleteDoneCallback extends ExtrasHolder {
	final DeleteConfirmCallback parent;
	private final ArrayList selected;

	DeleteDoneCallback(final DeleteConfirmCallback parent, final ArrayList selected) {
		super();
		this.parent = parent;
		this.selected = selected;
	}

	// Removes the deleted paths from the grid and refreshes both adapters
	@Override
	public final void run(Object object) {
		// If the activity is already finishing, the list and adapters are left untouched.
		boolean full = parent.controller.activity.isFinishing();
		try {
			if (!full) {
				for (int s = 0; s < selected.size(); ++s) {
					for (int d = 0; d < parent.controller.items.size(); ++d) {
						// The inner loop stops at the first match, so each selected path removes
						// at most one entry. For example, selected [a, c] and items [a, b, c]
						// leave [b]. The result object passed in is not inspected.
						if (((String) selected.get(s)).equals(((FileEntry) parent.controller.items.get(d)).path)) {
							parent.controller.items.remove(d);
							break;
						}
					}
				}
				parent.controller.adapter.notifyDataSetChanged();
				parent.controller.activity.adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
