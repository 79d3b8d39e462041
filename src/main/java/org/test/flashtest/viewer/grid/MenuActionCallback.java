/*
 * Handles the choice made in GridController's action menu; a null choice only resets the dialog.
 */
package org.test.flashtest.viewer.grid;

import org.test.flashtest.browser.extras.ExtrasHolder;

final class MenuActionCallback extends ExtrasHolder {
	final GridController controller;

	MenuActionCallback(final GridController controller) {
		super();
		this.controller = controller;
	}
	
	@Override
	public final void run(Object object) {
		Integer what = (Integer) object;
		if (what == null) {
			controller.dialog.reset();
		} else {
			// The low four bits are masked off to pick a group, e.g. 51 & 0xf0 = 48; the full code
			// 51 then selects delete. Each non-null path ends with a dialog reset.
			int code = what.intValue() & 0xf0;
			switch (code) {
			case 48:
				if (51 == what.intValue()) {
					try {
						controller.deleteSelected();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
			controller.dialog.reset();
		}
	}
}
