/*
 * Static accessors that read and write app settings in two stores: a private file named
 * SWF_VIEWER_PREF for the no-flash dialog and sort order, and the default shared preferences for
 * everything else. Every setter opens an editor, puts one value and calls commit, which writes
 * synchronously on the calling thread; its boolean result is discarded. Several keys are the same
 * strings that preference screens bind to, such as PREF_OPEN_WITH_TEXT_KEY in MainPreferences and
 * pref_zip_encoding in ZipPreference, so renaming one means changing both sides. The singleton
 * instance carries no state that the static methods use.
 */
package org.test.flashtest.pref;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public final class AppPrefs {

	/**
	 * Created eagerly at class load, and the private constructor keeps it the only instance.
	 */
	private static AppPrefs instance = new AppPrefs();

	private AppPrefs() {
	}

	/**
	 * Callers can use the static methods directly; ZipPreference also calls getZipEncoding through
	 * this instance, which resolves to the same static method.
	 */
	public static AppPrefs getInstance() {
		return instance;
	}

	private final String swfViewerPrefName = "SWF_VIEWER_PREF";
	private final String noFlashDialogKey = "NO_SEE_NOFLASH_DLG";

	private final String sortBaseTypeKey = "SORT_BASE_TYPE_KEY";
	private final String sortBaseAscKey = "SORT_BASE_ASC_KEY";

	private final String searchTypeKey = "SEARCH_TYPE_KEY";

	private final String searchTargetFolderKey = "SEARCH_TARGET_FOLDER_KEY";
	private final String searchIncludeSubfolderKey = "SEARCH_INCLUDE_SUBFORLDER_KEY";
	private final String searchUseChosongKey = "SEARCH_USE_CHOSONG_KEY";
	private final String searchContainKey = "SEARCH_CONTAIN_KEY";
	private final String searchBeginKey = "SEARCH_BEGIN_KEY";
	private final String searchEndKey = "SEARCH_END_KEY";

	private final String imgViewFullscreenKey = "IMGVIEW_FULLSCREEN";

	public static void disableNoFlashDialog(Context context, boolean value) {
		SharedPreferences settings = context.getSharedPreferences(
				"SWF_VIEWER_PREF", Activity.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putBoolean("NO_SEE_NOFLASH_DLG", false);
		edit.commit();
	}

	/**
	 * Reads true when the flag was never written, so the dialog shows by default.
	 */
	public static boolean shouldShowNoFlashDialog(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				"SWF_VIEWER_PREF", Activity.MODE_PRIVATE);
		return settings.getBoolean("NO_SEE_NOFLASH_DLG", true);
	}

	public static int getSortBaseType(Context context, int defaultType) {
		SharedPreferences settings = context.getSharedPreferences(
				"SWF_VIEWER_PREF", Activity.MODE_PRIVATE);
		return settings.getInt("SORT_BASE_TYPE_KEY", 36);
	}

	/**
	 * Writes to the SWF_VIEWER_PREF file, not the default store, so only readers of that same file
	 * see this value.
	 */
	public static void setSortBaseType(Context context, int type) {
		SharedPreferences settings = context.getSharedPreferences(
				"SWF_VIEWER_PREF", Activity.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putInt("SORT_BASE_TYPE_KEY", type);
		edit.commit();
	}

	public static boolean isSortBaseAsc(Context context, boolean defaultAsc) {
		SharedPreferences settings = context.getSharedPreferences(
				"SWF_VIEWER_PREF", Activity.MODE_PRIVATE);
		return settings.getBoolean("SORT_BASE_ASC_KEY", true);
	}

	/**
	 * Uses the same private file as isSortBaseAsc, which reads this key back.
	 */
	public static void setSortBaseAsc(Context context, boolean asc) {
		SharedPreferences settings = context.getSharedPreferences(
				"SWF_VIEWER_PREF", Activity.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putBoolean("SORT_BASE_ASC_KEY", asc);
		edit.commit();
	}

	public static int getSearchType(Context context, int defaultType) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.getInt("SEARCH_TYPE_KEY", 0);
	}

	/**
	 * Stored in the default shared preferences, unlike the sort settings, so clearing
	 * SWF_VIEWER_PREF leaves search settings intact.
	 */
	public static void setSearchType(Context context, int type) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = settings.edit();
		edit.putInt("SEARCH_TYPE_KEY", type);
		edit.commit();
	}

	/**
	 * defaultTF is returned only when the key has never been written; a stored empty string is
	 * returned as is, not replaced by defaultTF.
	 */
	public static String getSearchTargetFolder(Context context, String defaultTF) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.getString("SEARCH_TARGET_FOLDER_KEY", defaultTF);
	}

	public static void setSearchTargetFolder(Context context, String folder) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = settings.edit();
		edit.putString("SEARCH_TARGET_FOLDER_KEY", folder);
		edit.commit();
	}

	public static boolean isSearchIncludeSubfolder(Context context,
			boolean incSub) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.getBoolean("SEARCH_INCLUDE_SUBFORLDER_KEY", false);
	}

	public static void setSearchIncludeSubfolder(Context context,
			boolean incSub) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = settings.edit();
		edit.putBoolean("SEARCH_INCLUDE_SUBFORLDER_KEY", incSub);
		edit.commit();
	}

	public static boolean isSearchUseChosong(Context context, boolean useCS) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.getBoolean("SEARCH_USE_CHOSONG_KEY", false);
	}

	public static void setSearchUseChosong(Context context, boolean useCS) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = settings.edit();
		edit.putBoolean("SEARCH_USE_CHOSONG_KEY", useCS);
		edit.commit();
	}

	/**
	 * searchText is only the fallback for an absent key; getSearchBegin and getSearchEnd below
	 * follow the same pattern.
	 */
	public static String getSearchContain(Context context, String searchText) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.getString("SEARCH_CONTAIN_KEY", searchText);
	}

	public static void setSearchContain(Context context, String searchText) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = settings.edit();
		edit.putString("SEARCH_CONTAIN_KEY", searchText);
		edit.commit();
	}

	public static String getSearchBegin(Context context, String searchText) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.getString("SEARCH_BEGIN_KEY", searchText);
	}

	public static void setSearchBegin(Context context, String searchText) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = settings.edit();
		edit.putString("SEARCH_BEGIN_KEY", searchText);
		edit.commit();
	}

	public static String getSearchEnd(Context context, String searchText) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.getString("SEARCH_END_KEY", searchText);
	}

	public static void setSearchEnd(Context context, String searchText) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = settings.edit();
		edit.putString("SEARCH_END_KEY", searchText);
		edit.commit();
	}

	/**
	 * IMGVIEW_FULLSCREEN goes to the default store, so getBooleanPref or getBooleanForKey can read
	 * it back with the same key.
	 */
	public static void setImgViewFullscreen(Context context, boolean fullscreen) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = settings.edit();
		edit.putBoolean("IMGVIEW_FULLSCREEN", fullscreen);
		edit.commit();
	}

	/**
	 * Font type is kept as a string, and the caller supplies the fallback used when pref_font_type
	 * is absent.
	 */
	public static String getFontType(Context context, String defaultType) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.getString("pref_font_type", defaultType);
	}

	public static void setFontType(Context context, String type) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = settings.edit();
		edit.putString("pref_font_type", type);
		edit.commit();
	}

	/**
	 * contains reports whether the key was ever stored, whatever its value, which lets callers
	 * tell an explicit choice from a default. The other has* methods below work the same way.
	 */
	public static boolean hasFontType(Context context) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.contains("pref_font_type");
	}

	public static boolean hasZipEncoding(Context context) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.contains("pref_zip_encoding");
	}

	public static boolean hasEffectHighlight(Context context) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.contains("pref_effect_highlight");
	}

	public static boolean hasShowLineNumberSetting(Context context) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.contains("pref_show_linenumber");
	}

	/**
	 * Font size is stored as a string, so getFontSize returns it unparsed, e.g. "14" rather than
	 * 14. Writing this key with putInt would make getFontSize throw ClassCastException.
	 */
	public static void setFontSize(Context context, String size) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = settings.edit();
		edit.putString("pref_font_size", size);
		edit.commit();
	}

	public static boolean hasFontSize(Context context) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.contains("pref_font_size");
	}

	public static String getFontSize(Context context, String defaultSize) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.getString("pref_font_size", defaultSize);
	}

	/**
	 * Defaults to true when pref_effect_highlight is absent; hasEffectHighlight tells that case
	 * apart from an explicit true.
	 */
	public static boolean isEffectHighlight(Context context) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.getBoolean("pref_effect_highlight", true);
	}

	public static void setEffectHighlight(Context context, boolean highlight) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = settings.edit();
		edit.putBoolean("pref_effect_highlight", highlight);
		edit.commit();
	}

	/**
	 * Defaults to false when pref_show_linenumber was never stored.
	 */
	public static boolean isShowLineNumber(Context context) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.getBoolean("pref_show_linenumber", false);
	}

	public static void setShowLineNumber(Context context, boolean showNumber) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = settings.edit();
		edit.putBoolean("pref_show_linenumber", showNumber);
		edit.commit();
	}

	/**
	 * These keys match the PickerPreference entries in MainPreferences, which PersistBooleanTask
	 * writes. open is only the fallback until the key is stored.
	 */
	public static boolean isOpenWithText(Context context, boolean open) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.getBoolean("PREF_OPEN_WITH_TEXT_KEY", open);
	}

	public static boolean isOpenWithImg(Context context, boolean open) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.getBoolean("PREF_OPEN_WITH_IMG_KEY", open);
	}

	public static boolean isOpenWithZip(Context context, boolean open) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.getBoolean("PREF_OPEN_WITH_ZIP_KEY", open);
	}

	/**
	 * Returns the stored encoding string or the caller's fallback; ZipPreference calls this with
	 * "1" and copies the result into Settings.zipEncoding.
	 */
	public static String getZipEncoding(Context context, String encoding) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.getString("pref_zip_encoding", encoding);
	}

	public static void setZipEncoding(Context context, String encoding) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = settings.edit();
		edit.putString("pref_zip_encoding", encoding);
		edit.commit();
	}

	/**
	 * animationtype is read as a raw string with the caller's fallback.
	 */
	public static String getAnimationType(Context context, String defValue) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.getString("animationtype", defValue);
	}

	/**
	 * Generic writers for any key in the default store. Writing a key with a different type than
	 * its readers expect makes those readers throw ClassCastException.
	 */
	public static void putInt(Context context, String key, int value) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = settings.edit();
		edit.putInt(key, value);
		edit.commit();
	}

	public static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = settings.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}

	/**
	 * Returns defValue when key is absent; a key holding a non-int value throws
	 * ClassCastException.
	 */
	public static int getInt(Context context, String key, int defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				key, defValue);
	}

	/**
	 * Screen mode is kept as a raw string with no parsing.
	 */
	public static String getScreenMode(Context context, String defValue) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.getString("screen_mode_key", defValue);
	}

	/**
	 * The value is stored as a string and parsed here. Example: a stored "90" gives 90; an absent
	 * key with defValue 1 parses "1" to 1; a stored empty string gives 0, not defValue; a
	 * non-numeric string makes parseInt throw NumberFormatException.
	 */
	public static int getScreenOrientation(Context context, int defValue) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		String tmp = settings.getString("screen_orientation_key",
				String.valueOf(defValue));
		// An empty string skips parsing, since parseInt("") would throw.
		if (tmp != null && tmp.length() > 0) {
			return Integer.parseInt(tmp);
		}
		return 0;
	}

	/**
	 * Parsed the same way as getScreenOrientation, including the 0 result for an empty stored
	 * string.
	 */
	public static int getScreenRotate(Context context, int defValue) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		String tmp = settings.getString("screen_rotate_key",
				String.valueOf(defValue));
		if (tmp != null && tmp.length() > 0) {
			return Integer.parseInt(tmp);
		}
		return 0;
	}

	/**
	 * Same as getBooleanForKey, but the caller chooses the fallback instead of false.
	 */
	public static boolean getBooleanPref(Context context, String name,
			boolean defaultValue) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.getBoolean(name, defaultValue);
	}

	public static boolean getBooleanForKey(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(key, false);
	}

	/**
	 * Falls back to 1, not 0, when key is absent, unlike getInt, which takes its fallback from the
	 * caller.
	 */
	public static int getIntForKey(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getInt(key, 1);
	}

	/**
	 * True for any stored value of any type, including false or an empty string.
	 */
	public static boolean hasKey(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).contains(
				key);
	}
}
