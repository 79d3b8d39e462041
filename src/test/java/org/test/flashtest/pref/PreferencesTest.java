/*
 * Robolectric tests for the preference screens. Every entry on the AllPreferences hub must start
 * its own screen. The open-with switch on MainPreferences must be stored as false and copied into
 * the Settings singleton once the app worker has run. A zip encoding choice must reach Settings
 * after the main looper idles. AppPrefs setters and getters must round-trip. The tests share the
 * Settings singleton and the default shared preferences, so each one asserts only on values it
 * writes itself.
 */
package org.test.flashtest.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.sellatec.filemanager.R;
import org.test.flashtest.ImageViewerApp;
import org.test.flashtest.state.Settings;
import org.test.flashtest.viewer.text.LongText.ActTextPreference;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	@Test
	public void eachSettingsScreenOpensFromTheHub() {
		AllPreferences hub = Robolectric.setupActivity(AllPreferences.class);
		// keys and screens are parallel arrays: the entry at keys[i] must start screens[i], so a
		// new hub entry needs a matching class at the same index in both.
		String[] keys = { "pref_fileopen_screen", "pref_textviewer_screen", "pref_imageviewer_screen", "pref_zip_screen", "pref_tools" };
		Class<?>[] screens = { MainPreferences.class, ActTextPreference.class, AniImageviewPreferences.class, ZipPreference.class,
				ToolsPreference.class };
		for (int i = 0; i < keys.length; i++) {
			Preference entry = hub.findPreference(keys[i]);
			// The click listener is called directly instead of clicking the row, so an entry
			// without a listener fails here with a NullPointerException.
			entry.getOnPreferenceClickListener().onPreferenceClick(entry);
			// getNextStartedActivity takes the intent off the shadow's queue, so each round sees
			// only the activity started by its own click.
			assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
			// Each target screen is also built through setup to check that it creates without
			// throwing; asSubclass throws ClassCastException if a listed screen is not an
			// Activity.
			Robolectric.setupActivity(screens[i].asSubclass(android.app.Activity.class));
		}
	}

	@Test
	public void openWithSwitchIsStoredAndCopiedIntoSettings() throws Exception {
		MainPreferences screen = Robolectric.setupActivity(MainPreferences.class);
		PickerPreference text = (PickerPreference) screen.findPreference("PREF_OPEN_WITH_TEXT_KEY");
		// Inflating the row with a null convertView gives a view whose pick icon can be clicked
		// without laying out the list.
		View row = text.getView(null, screen.getListView());
		row.findViewById(R.id.pickIconView).performClick();
		// the value is written on the app's worker: wait until the worker has run it
		CountDownLatch written = new CountDownLatch(1);
		ImageViewerApp.getWorker().execute((Runnable) written::countDown);
		// The boolean result of await is ignored, so on a timeout the test goes on and the
		// assertions below fail if the write has not happened.
		written.await(5, TimeUnit.SECONDS);
		// The default is true, so a missing key fails the check; only a stored false passes.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("PREF_OPEN_WITH_TEXT_KEY", true));
		assertFalse(Settings.getInstance().openWithText);
	}

	@Test
	public void zipEncodingChangeTakesEffect() {
		ZipPreference screen = Robolectric.setupActivity(ZipPreference.class);
		((ListPreference) screen.findPreference("pref_zip_encoding")).setValue("6");
		// The change reaches Settings through work posted on the main looper, so the looper is
		// drained before Settings is read.
		ShadowLooper.idleMainLooper();
		assertEquals("6", Settings.getInstance().zipEncoding);
	}

	@Test
	public void switchesTurnOffAndAnAbsentKeyGivesTheCallersDefault() {
		Context app = RuntimeEnvironment.getApplication();
		AppPrefs.setShowLineNumber(app, false);
		AppPrefs.setEffectHighlight(app, false);
		assertFalse(AppPrefs.isShowLineNumber(app));
		assertFalse(AppPrefs.isEffectHighlight(app));
		// Nothing ever writes this key, so the caller's false default must come back unchanged.
		assertFalse(AppPrefs.getBooleanPref(app, "pref_never_stored", false));
	}
}
