/*
 * Keeps pref_enable_all_filedownload in step with whether WebBrowserDownloadActivity is enabled in
 * the package manager. On create, the real component state is copied into Settings and the
 * preference; later changes to the preference switch the component on or off.
 */
package org.test.flashtest.pref;

import android.content.ComponentName;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import org.sellatec.filemanager.R;
import org.test.flashtest.state.Settings;
import org.test.flashtest.webbrowser.ComponentStateUtil;
import org.test.flashtest.webbrowser.WebBrowserDownloadActivity;

public class ToolsPreference extends PreferenceActivity implements 
		SharedPreferences.OnSharedPreferenceChangeListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);

		setTitle(getString(R.string.pref_tools));
		Settings.getInstance().enableAllFileDownload = ComponentStateUtil.isComponentEnabled(
				getPackageManager(), new ComponentName(this, WebBrowserDownloadActivity.class));
		// This write runs before the listener is registered, so it does not call
		// onSharedPreferenceChanged. It also runs before addPreferencesFromResource, so the screen
		// shows the current component state.
		AppPrefs.putBoolean(this, "pref_enable_all_filedownload", Settings.getInstance().enableAllFileDownload);
		SharedPreferences sharedPref = getPreferenceManager().getSharedPreferences();
		sharedPref.registerOnSharedPreferenceChangeListener(this);
		addPreferencesFromResource(R.xml.tools_setting);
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
		if ("pref_enable_all_filedownload".equals(settingId)) {
			// The new state is read back through AppPrefs with false as the fallback, so a removed
			// key disables the component.
			ComponentStateUtil.setComponentEnabled(getPackageManager(),
					new ComponentName(this, WebBrowserDownloadActivity.class), 
					AppPrefs.getBooleanForKey(this, "pref_enable_all_filedownload"));
		}
	}
}
