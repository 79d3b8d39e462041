/*
 * Shows the file-open settings screen from main_setting and looks up its three open-with entries,
 * whose keys are the ones AppPrefs.isOpenWith* reads and PersistBooleanTask mirrors into Settings.
 */
package org.test.flashtest.pref;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import org.sellatec.filemanager.R;

public class MainPreferences extends PreferenceActivity {
	private PickerPreference textOpenPicker;
	private PickerPreference imgOpenPicker;
	private PickerPreference zipOpenPicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(getString(R.string.pref_fileopen));
		addPreferencesFromResource(R.xml.main_setting);

		// These casts throw ClassCastException if main_setting declares another preference type
		// under these keys.
		textOpenPicker = (PickerPreference) findPreference("PREF_OPEN_WITH_TEXT_KEY");
		imgOpenPicker = (PickerPreference) findPreference("PREF_OPEN_WITH_IMG_KEY");
		zipOpenPicker = (PickerPreference) findPreference("PREF_OPEN_WITH_ZIP_KEY");
	}

}
