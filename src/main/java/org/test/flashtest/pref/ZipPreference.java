/*
 * Shows the zip settings screen and, while it is open, copies any change to pref_zip_encoding into
 * Settings.zipEncoding; encodingName turns a numeric index into a charset name.
 */
package org.test.flashtest.pref;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import org.sellatec.filemanager.R;
import org.test.flashtest.state.Settings;

public class ZipPreference extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Indexes 1 to 6 map to charset names, e.g. 6 gives "EUC-KR"; any other index, including 0 or
	 * a negative, returns an empty string.
	 */
	public static String encodingName(int index) {
		String encoding = "";
		switch (index) {
		case 1:
			encoding = "UTF-8";
			break;
		case 2:
			encoding = "ISO-8859-1";
			break;
		case 3:
			encoding = "Shift_JIS";
			break;
		case 4:
			encoding = "GB2312";
			break;
		case 5:
			encoding = "Big5";
			break;
		case 6:
			encoding = "EUC-KR";
			break;
		}
		return encoding;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(getString(R.string.pref_zip));

		SharedPreferences sharedPref = getPreferenceManager()
				.getSharedPreferences();
		// The listener is registered before the screen is inflated and removed in onDestroy, so
		// changes are caught only while this activity exists.
		sharedPref.registerOnSharedPreferenceChangeListener(this);

		addPreferencesFromResource(R.xml.zip_setting);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getPreferenceManager().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPref,
			String settingId) {
		if ("pref_zip_encoding".equals(settingId)) {
			// The stored string is copied as is; "1" is used only when the key was removed.
			Settings.getInstance().zipEncoding = AppPrefs
					.getInstance().getZipEncoding(this,
							String.valueOf(1 /* default value */));
		}
	}
}
