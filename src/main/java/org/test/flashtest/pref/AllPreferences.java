/*
 * Serves as the top-level settings menu. It inflates all_setting, finds five entries by key and
 * opens the settings activity for whichever entry is clicked, with this activity as the click
 * listener for all of them.
 */
package org.test.flashtest.pref;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import org.sellatec.filemanager.R;
import org.test.flashtest.viewer.text.LongText.ActTextPreference;

public class AllPreferences extends PreferenceActivity implements
		Preference.OnPreferenceClickListener {
	Preference fileOpenPref;
	Preference textViewerPref;
	Preference imageViewerPref;
	Preference zipPref;
	Preference toolsPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(getString(R.string.pref_setting));
		addPreferencesFromResource(R.xml.all_setting);

		// findPreference returns null for a key missing from all_setting, so each of these keys
		// must exist there or the next call throws NullPointerException.
		fileOpenPref = findPreference("pref_fileopen_screen");
		fileOpenPref.setOnPreferenceClickListener(this);

		textViewerPref = findPreference("pref_textviewer_screen");
		textViewerPref.setOnPreferenceClickListener(this);

		imageViewerPref = findPreference("pref_imageviewer_screen");
		imageViewerPref.setOnPreferenceClickListener(this);

		zipPref = findPreference("pref_zip_screen");
		zipPref.setOnPreferenceClickListener(this);

		toolsPref = findPreference("pref_tools");
		toolsPref.setOnPreferenceClickListener(this);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Comparing references works because each field holds the same instance the framework
		// passes back to this listener.
		if (fileOpenPref == preference) {
			Intent it = new Intent(this, MainPreferences.class);
			startActivity(it);
		} else if (textViewerPref == preference) {
			Intent it = new Intent(this, ActTextPreference.class);
			startActivity(it);
		} else if (imageViewerPref == preference) {
			Intent it = new Intent(this, AniImageviewPreferences.class);
			startActivity(it);
		} else if (zipPref == preference) {
			Intent it = new Intent(this, ZipPreference.class);
			startActivity(it);
		} else if (toolsPref == preference) {
			Intent it = new Intent(this, ToolsPreference.class);
			startActivity(it);
		}
		// Returning false leaves the click unconsumed, so the preference's own default handling
		// still runs after the activity starts.
		return false;
	}
}
