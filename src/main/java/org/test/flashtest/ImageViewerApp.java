/*
 * Sets up the process when it starts. It starts the shared background worker, opens the history
 * database, loads saved preferences into the Settings singleton and writes defaults for keys that
 * were never stored. It enables or disables WebBrowserDownloadActivity to match a preference.
 * Unless the HTTP server service is running, it deletes and recreates the app and temp folders,
 * and any exception earlier in onCreate also skips that reset. getWorker and getDatabase hand out
 * the static instances, and onTerminate halts the worker and closes the database.
 */
package org.test.flashtest;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import java.io.File;

import org.jalvovia.ui.HttpServerService;
import org.test.flashtest.history.HistoryDatabase;
import org.test.flashtest.state.Settings;
import org.test.flashtest.worker.RunnableWorker;
import org.test.flashtest.fileutil.FileHelper;
import org.test.flashtest.pref.AppPrefs;
import org.test.flashtest.pref.StoragePaths;
import org.test.flashtest.viewer.text.LongText.ActTextPreference;
import org.test.flashtest.webbrowser.ComponentStateUtil;
import org.test.flashtest.webbrowser.WebBrowserDownloadActivity;

public class ImageViewerApp extends Application
{

	/**
	 * The worker is created when the class loads but is started only in onCreate.
	 */
	public static RunnableWorker getWorker() {
		return worker;
	}

	/**
	 * Returns null until onCreate opens the database, and again after onTerminate.
	 */
	public static HistoryDatabase getDatabase() {
		return database;
	}

	public ImageViewerApp()
	{
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			Settings.getInstance().applyLocale(this);
			worker.start();
			database = new HistoryDatabase(this);
			database.open();
			try {
				PackageInfo pkgInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				String versionName = pkgInfo.versionName;
				Settings.getInstance().versionName = versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// Build.VERSION.SDK is a string, so it is parsed to an int before being compared with
			// the ECLAIR_MR1 level; for example "7" passes and "5" skips the flash check.
			if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR_MR1) {
				boolean shouldShow = AppPrefs.getInstance().shouldShowNoFlashDialog(this);
				if (shouldShow) {
					// The package is checked only while the no-flash dialog preference is on. When
					// the package is missing, showNoFlashDialog is set.
					boolean found = FileHelper.isPackageInstalled(this, "com.adobe.flashplayer");
					if (!found) {
						Log.d("SwfViewer", "not found adobe flash player");
						Settings.getInstance().showNoFlashDialog = true;
					}
				}
			}
			// Stored statically so that other classes can reach a context and the package name
			// without one of their own.
			Settings.appContext = getBaseContext();
			Settings.packageName = getPackageName();
			// Each has/set pair writes a default only when the key is missing, so a value the user
			// saved is never overwritten and the reads below find a stored value.
			boolean hasSetting = AppPrefs.getInstance().hasShowLineNumberSetting(this);
			if (!hasSetting) {
				AppPrefs.getInstance().setShowLineNumber(this, true);
			}
			String scrollnumberKey = "pref_show_scrollnumber";
			hasSetting = AppPrefs.hasKey(this, scrollnumberKey);
			if (!hasSetting) {
				AppPrefs.putBoolean(this, scrollnumberKey, true);
			}
			hasSetting = AppPrefs.getInstance().hasEffectHighlight(this);
			if (!hasSetting) {
				AppPrefs.getInstance().setEffectHighlight(this, true);
			}
			hasSetting = AppPrefs.getInstance().hasFontType(this);
			if (!hasSetting) {
				AppPrefs.getInstance().setFontType(this, "NORMAL");
			}
			hasSetting = AppPrefs.getInstance().hasFontSize(this);
			if (!hasSetting) {
				AppPrefs.getInstance().setFontSize(this, "14");
			}
			hasSetting = AppPrefs.getInstance().hasZipEncoding(this);
			if (!hasSetting) {
				// The stored zip encoding default is the string "1", and the read below uses the
				// same fallback.
				AppPrefs.getInstance().setZipEncoding(this, String.valueOf(1));
			}
			// Copies every preference into Settings after the defaults are written; the fallbacks
			// passed here repeat those defaults.
			Settings.getInstance().showLineNumber = AppPrefs.getInstance().isShowLineNumber(this);
			Settings.getInstance().showScrollNumber = AppPrefs.getBooleanForKey(this, "pref_show_scrollnumber");
			Settings.getInstance().effectHighlight = AppPrefs.getInstance().isEffectHighlight(this);
			Settings.getInstance().searchCaseSensitive = AppPrefs.getBooleanForKey(this, "pref_search_casesensitive");
			Settings.getInstance().fontType = AppPrefs.getInstance().getFontType(this, "NORMAL");
			Settings.getInstance().fontSize = AppPrefs.getInstance().getFontSize(this, "14");
			Settings.getInstance().fontColor = AppPrefs.getInt(this, "pref_font_textcolor", Color.WHITE);
			Settings.getInstance().highlightColor = AppPrefs.getInt(this, "pref_font_highlightcolor", ActTextPreference.DEFAULT_HIGHLIGHT_COLOR);
			Settings.getInstance().backColor = AppPrefs.getInt(this, "pref_back_textcolor", Color.BLACK);
			// The openWith flags fall back to the current Settings value, so the in-memory default
			// stays in place when nothing is saved.
			Settings.getInstance().openWithText = AppPrefs.getInstance().isOpenWithText(this, Settings.getInstance().openWithText);
			Settings.getInstance().openWithImg = AppPrefs.getInstance().isOpenWithImg(this, Settings.getInstance().openWithImg);
			Settings.getInstance().openWithZip = AppPrefs.getInstance().isOpenWithZip(this, Settings.getInstance().openWithZip);
			Settings.getInstance().zipEncoding = AppPrefs.getInstance().getZipEncoding(this, String.valueOf(1));
			Settings.getInstance().screenMode = AppPrefs.getInstance().getScreenMode(this, String.valueOf(0));
			Settings.getInstance().screenRotate = AppPrefs.getInstance().getScreenRotate(this, 0);
			Settings.getInstance().screenOrientation = AppPrefs.getInstance().getScreenOrientation(this, 0);

			// Has its own try, so a failure here does not skip the server check or the folder
			// reset below.
			try {
				Settings.getInstance().enableAllFileDownload = AppPrefs.getBooleanPref(this, "pref_enable_all_filedownload", true);
				// Turns the download activity component on or off at the package level to follow
				// the preference.
				ComponentStateUtil.setComponentEnabled(getPackageManager(), new ComponentName(this, WebBrowserDownloadActivity.class),
						Settings.getInstance().enableAllFileDownload);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// keep the working folders while the http server is running
			try {
				// Returning here skips the folder wipe, so files in use by the running server stay
				// in place.
				if (HttpServerService.isRunning())
					return;
			} catch (Exception ex) {
				ex.printStackTrace();
				// If the server state cannot be read, the folders are kept, the same as when the
				// server is running.
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while loading settings also skips the folder reset.
			return;
		}
		try {
			// Wipes the whole app folder on every process start; the steps below recreate it.
			FileHelper.deleteRecursively(new File(StoragePaths.appDir));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			FileHelper.ensureDirectory(StoragePaths.appDir);
			FileHelper.ensureDirectory(StoragePaths.tempDir);
			// Adds the no-media file to the recreated app folder.
			FileHelper.createNoMediaFile(new File(StoragePaths.appDir));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	@Override
	public void onTerminate() {
		// Halts the worker before closing the database and clearing the static reference, so
		// getDatabase returns null afterwards.
		worker.halt();
		database.close();
		database = null;
		super.onTerminate();
	}

	private static RunnableWorker worker = new RunnableWorker();

	private static HistoryDatabase database = null;

}
