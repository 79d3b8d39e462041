/*
 * Runnable that saves one picker's boolean under the picker's key in the default shared
 * preferences, then copies it into the matching Settings field when the key is one of the three
 * open-with keys.
 */
package org.test.flashtest.pref;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import org.test.flashtest.state.Settings;

final class PersistBooleanTask implements Runnable {
	final PickerPreference picker;
	private final boolean value;

	PersistBooleanTask(PickerPreference picker, boolean value) {
		this.picker = picker;
		this.value = value;
	}

	@Override
	public final void run() {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(picker.activity);

		Editor editor = sharedPref.edit();
		editor.putBoolean(picker.key, value);
		editor.commit();
		
		// Keys other than the three open-with keys are only persisted; no Settings field changes
		// for them.
		if (picker.key.equals("PREF_OPEN_WITH_TEXT_KEY")) {
			Settings.getInstance().openWithText = value;
		}
		if (picker.key.equals("PREF_OPEN_WITH_IMG_KEY")) {
			Settings.getInstance().openWithImg = value;
		}
		if (picker.key.equals("PREF_OPEN_WITH_ZIP_KEY")) {
			Settings.getInstance().openWithZip = value;
		}
		
	}
}
