/*
 * Settings screen for the text viewer that copies each changed preference into the shared Settings
 * object, where the viewer reads it. onCreate registers this activity as the SharedPreferences
 * listener, inflates the preference XML and looks up the three colour pickers by key.
 * onSharedPreferenceChanged branches on the changed key and reads the new value back through
 * AppPrefs, with a fixed default for each key. For the three colour keys it also refreshes the
 * matching picker and redraws the list, and onDestroy removes the listener.
 */
package org.test.flashtest.viewer.text.LongText;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.widget.BaseAdapter;

import org.sellatec.filemanager.R;
import org.test.flashtest.pref.AppPrefs;
import org.test.flashtest.pref.colorpicker.ColorPickerPreference;
import org.test.flashtest.state.Settings;

public class ActTextPreference extends PreferenceActivity implements
        OnSharedPreferenceChangeListener {

    /**
     * Green-yellow used when no highlight colour is stored; TextListAdapter also starts with it as
     * its highlight colour.
     */
    public static final int DEFAULT_HIGHLIGHT_COLOR = Color.rgb(0x98, 0xc4, 0x15);
    /**
     * Filled in onCreate; findPreference gives null when the XML has no preference under a key,
     * and each colour branch checks for that before touching its picker.
     */
    private ColorPickerPreference textColorPref, highlightColorPref, backColorPref;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.pref_text_viewer));
        // Paired with the unregister in onDestroy, so changes made on this screen are tracked for
        // as long as the activity exists.
        getPreferenceManager().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
        addPreferencesFromResource(R.xml.textview_setting);

        textColorPref = (ColorPickerPreference) findPreference("pref_font_textcolor");
        highlightColorPref = (ColorPickerPreference) findPreference("pref_font_highlightcolor");
        backColorPref = (ColorPickerPreference) findPreference("pref_back_textcolor");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getPreferenceManager().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("pref_show_linenumber".equals(key)) {
            Settings.getInstance().showLineNumber = AppPrefs.getInstance().isShowLineNumber(this);
        } else if ("pref_show_scrollnumber".equals(key)) {
            Settings.getInstance().showScrollNumber = AppPrefs.getBooleanForKey(this,
                    "pref_show_scrollnumber");
        } else if ("pref_effect_highlight".equals(key)) {
            Settings.getInstance().effectHighlight = AppPrefs.getInstance().isEffectHighlight(this);
        } else if ("pref_font_type".equals(key)) {
            // Font type and size are stored as strings, with defaults "NORMAL" and "14".
            Settings.getInstance().fontType = AppPrefs.getInstance().getFontType(this,
                    "NORMAL");
        } else if ("pref_font_size".equals(key)) {
            Settings.getInstance().fontSize = AppPrefs.getInstance().getFontSize(this,
                    "14");
        } else if ("pref_font_textcolor".equals(key)) {
            // Missing value falls back to white, matching the adapter's initial text colour.
            Settings.getInstance().fontColor = AppPrefs.getInt(this,
                    "pref_font_textcolor", Color.WHITE);
            if (textColorPref != null) {
                // Refreshing the picker updates its colour swatch; notifying the list adapter and
                // invalidating the list make the visible row draw the new value.
                textColorPref.refresh();
                textColorPref.notifyDependencyChange(true);

                if (this.getListView().getAdapter() instanceof BaseAdapter) {
                    BaseAdapter ba = (BaseAdapter) this.getListView().getAdapter();
                    ba.notifyDataSetChanged();
                }
                getListView().invalidate();
            }
        } else if ("pref_font_highlightcolor".equals(key)) {
            // Falls back to DEFAULT_HIGHLIGHT_COLOR when nothing is stored.
            Settings.getInstance().highlightColor = AppPrefs.getInt(this,
                    "pref_font_highlightcolor", DEFAULT_HIGHLIGHT_COLOR);
            if (highlightColorPref != null) {
                highlightColorPref.refresh();
                highlightColorPref.notifyDependencyChange(true);

                if (this.getListView().getAdapter() instanceof BaseAdapter) {
                    BaseAdapter ba = (BaseAdapter) this.getListView().getAdapter();
                    ba.notifyDataSetChanged();
                }
                getListView().invalidate();
            }
        } else if ("pref_back_textcolor".equals(key)) {
            // Falls back to black, matching the adapter's initial background.
            Settings.getInstance().backColor = AppPrefs.getInt(this, "pref_back_textcolor",
                    Color.BLACK);
            if (backColorPref != null) {
                backColorPref.refresh();
                backColorPref.notifyDependencyChange(true);

                if (this.getListView().getAdapter() instanceof BaseAdapter) {
                    BaseAdapter ba = (BaseAdapter) this.getListView().getAdapter();
                    ba.notifyDataSetChanged();
                }
                getListView().invalidate();
            }
        } else if ("pref_search_casesensitive".equals(key)) {
            // Copied so that SearchTask sees the new case rule on its next run.
            Settings.getInstance().searchCaseSensitive = AppPrefs.getBooleanForKey(this,
                    "pref_search_casesensitive");
        }
    }
}
