/*
 * Shows the preference screen built from the app_manager_setting XML; its values are stored in the
 * default shared preferences that AppUtils reads.
 */
package org.sellatec.app;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import org.sellatec.filemanager.R;

/** The application manager's settings: sort order, sizes, backup state and export folder. */
public class AppManagerPreferences extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.pref_app_manager);
		addPreferencesFromResource(R.xml.app_manager_setting);
	}
}
