/*
 * Receives toggle events from a PickIconView and keeps the owning PickerPreference in step with
 * them.
 */
package org.test.flashtest.pref;

import android.util.Log;

import org.test.flashtest.pref.widget.PickIconListener;

final class PickerSwitchListener implements PickIconListener {
	final PickerPreference picker;

	PickerSwitchListener(PickerPreference picker) {
		this.picker = picker;
	}

	@Override
	public final void onCheckedChanged(boolean status) {
		if (status) {
			Log.d("SwfViewer", "On");
			// Setting checked first means a later onBindView shows the new state even before the
			// background save finishes.
			picker.checked = true;
		} else {
			Log.d("SwfViewer", "Off");
			picker.checked = false;
		}
		PickerPreference.saveCheckedAsync(picker, picker.checked);
	}
}
