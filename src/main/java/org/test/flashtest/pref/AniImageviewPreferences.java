/*
 * Shows the image viewer settings screen from ani_imageview_setting, with no code-side handling of
 * its values.
 */
package org.test.flashtest.pref;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import org.sellatec.filemanager.R;

public class AniImageviewPreferences extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.ani_imageview_setting);
	}
}
