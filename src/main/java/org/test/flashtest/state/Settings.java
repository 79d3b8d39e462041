package org.test.flashtest.state;

import android.content.Context;

import java.text.SimpleDateFormat;

import org.test.flashtest.viewer.text.LongText.ActTextPreference;

/**
 * Process-wide singleton. appContext, dateFormat and userAgent are static, so every caller shares
 * them.
 */
public final class Settings {
	private static Settings instance = new Settings();

	public String lastOpenedPath;
	public int pageIndex;
	public int pageCount;
	public boolean isKorean = true;
	public static Context appContext;
	public static SimpleDateFormat dateFormat;
	public String zoomLevel = "0.0";
	public boolean showThumbnails = false;
	public boolean autoRotate = true;
	public boolean keepScreenOn = true;
	public boolean showPageNumber = true;
	public boolean fullScreen = false;
	public String viewMode = "NORMAL";
	public String fontSize = "14";
	public int lastPage = -1;
	public int textStyle = ActTextPreference.DEFAULT_HIGHLIGHT_COLOR;
	public int textColor = -16777216;
	public boolean showHiddenFiles = true;
	public boolean sortByName = true;
	public boolean vibrateOnTurn = true;
	public String columnCount = String.valueOf(1);
	public boolean nightMode = false;
	public static String userAgent;

	private Settings() {
	}

	public static Settings getInstance() {
		return instance;
	}

	/**
	 * Sets the Korean flag and the date pattern from the language of the current locale.
	 */
	public final void applyLocale(Context context) {
		String lang = context.getResources().getConfiguration().locale
				.getLanguage();
		if ("ko".equals(lang)) {
			this.isKorean = true;
			dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		} else {
			this.isKorean = false;
			// Korean uses a year-first, four-digit-year pattern; every other language uses
			// day-first with a two-digit year.
			dateFormat = new SimpleDateFormat("dd/MM/yy HH:mm");
		}
	}
}
