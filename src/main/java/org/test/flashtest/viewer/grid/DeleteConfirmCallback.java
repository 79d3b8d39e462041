/*
 * Handles the answer from the delete confirmation dialog that GridController.deleteSelected opens.
 * On a true answer it runs the delete operation dialog on the chosen paths. The same path list
 * goes on to DeleteDoneCallback so the grid can drop those entries afterwards.
 */
package org.test.flashtest.viewer.grid;

import java.util.ArrayList;

import org.test.flashtest.browser.dialog.FileOperationDialog;
import org.test.flashtest.browser.extras.ExtrasHolder;

final class DeleteConfirmCallback extends ExtrasHolder {
	final GridController controller;
	/**
	 * Path strings of the entries that were marked selected, in grid order.
	 */
	private final ArrayList selected;

	DeleteConfirmCallback(final GridController controller, final ArrayList selected) {
		super();
		this.controller = controller;
		this.selected = selected;
	}

	@Override
	public final void run(Object object) {
		Boolean confirm = (Boolean) object;
		if (confirm && confirm != null && confirm) {
			ExtrasHolder onFinish = new DeleteDoneCallback(this, this.selected);
			FileOperationDialog.showDialog(this.controller.activity, FileOperationDialog.MODE_DELETE, "Delete...", "",
					this.selected, onFinish);
		}
	}
}
