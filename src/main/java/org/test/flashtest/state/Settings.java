/*
 * Holds app-wide viewer, text-display and open-with preferences, with their defaults, in one
 * shared instance; the locale-dependent fields are set by applyLocale.
 */
package org.test.flashtest.state;

import android.content.Context;
import android.graphics.Color;

import java.text.SimpleDateFormat;

import org.test.flashtest.viewer.text.LongText.ActTextPreference;

/**
 * Process-wide singleton. appContext, dateFormat and packageName are static, so every caller shares
 * them.
 */
public final class Settings {
	private static Settings instance = new Settings();

	public String screenMode;
	public int screenRotate;
	public int screenOrientation;
	public boolean isKorean = true;
	public static Context appContext;
	public static SimpleDateFormat dateFormat;
	public String versionName = "0.0";
	public boolean showNoFlashDialog = false;
	public boolean showLineNumber = true;
	public boolean showScrollNumber = true;
	public boolean effectHighlight = true;
	public boolean searchCaseSensitive = false;
	public String fontType = "NORMAL";
	public String fontSize = "14";
	public int fontColor = Color.WHITE;
	public int highlightColor = ActTextPreference.DEFAULT_HIGHLIGHT_COLOR;
	public int backColor = Color.BLACK;
	public boolean openWithText = true;
	public boolean openWithImg = true;
	public boolean openWithZip = true;
	public String zipEncoding = String.valueOf(1);
	public boolean enableAllFileDownload = false;
	public static String packageName;

	private Settings() {
	}

	public static Settings getInstance() {
		return instance;
	}

	/**
	 * Picks settings from the configuration's language. "ko" sets isKorean and a year-first date
	 * pattern; any other language clears isKorean and uses a day-first pattern with a two-digit
	 * year. Until this runs, isKorean is true and the static dateFormat stays null.
	 */
	public final void applyLocale(Context context) {
		String lang = context.getResources().getConfiguration().locale
				.getLanguage();
		if ("ko".equals(lang)) {
			this.isKorean = true;
			dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		} else {
			this.isKorean = false;
			dateFormat = new SimpleDateFormat("dd/MM/yy HH:mm");
		}
	}
}
