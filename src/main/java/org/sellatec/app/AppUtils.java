/*
 * Static helpers for the application manager: preference reads from the default shared
 * preferences, toasts, export paths and listings, file copying, and launching the system installer
 * or a settings activity. getBackupFile and the callers of listApks read the same export folder
 * preference, so the names listed are the files export writes. installApps lists the folder again
 * and picks by index, so it relies on listApks giving the same sorted order the picker showed.
 */
package org.sellatec.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/** Preferences, toasts, backup files and installs for the application manager. */
public final class AppUtils {

	/**
	 * Private, so the class is never instantiated.
	 */
	private AppUtils() {
	}

	/** List preferences store their values as strings, so the value is parsed. */
	public static int getIntPref(Context context, String key, int defValue) {
		// A missing key returns the default as a string and parses it back, e.g. 1 -> "1" -> 1; a
		// stored non-numeric string makes parseInt throw NumberFormatException.
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
				.getString(key, String.valueOf(defValue)));
	}

	public static boolean getBooleanPref(Context context, String key) {
		// A missing key reads as false.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
	}

	public static String getStringPref(Context context, String key, String defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
	}

	/** An error: shown long. */
	public static void showToast(String text, Context context) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void showToast(Context context, int resId) {
		// The Context-first overloads show short toasts; only the String-first one shows a long
		// one.
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** Where the application's APK is exported to: its package name in the export folder. */
	static File getBackupFile(Context context, AppItem item) {
		// With the default folder, package com.example.app exports to
		// /sdcard/backups/com.example.app.apk.
		return new File(getStringPref(context, "app_export_dir", "/sdcard/backups/"),
				item.info.packageName + ".apk");
	}

	/** The APK files in a folder, sorted by name; none when the folder can't be read. */
	static String[] listApks(String dir) {
		String[] names = new File(dir).list(new FilenameFilter() {
			public boolean accept(File folder, String name) {
				// Lowercasing makes the suffix test ignore case, so "App.APK" matches too.
				return name.toLowerCase().endsWith(".apk");
			}
		});
		// File.list returns null when the path is not a folder or cannot be read.
		if (names == null) {
			return new String[0];
		}
		// Sorting fixes the order, so an index from one listing addresses the same file in a later
		// listing of an unchanged folder.
		Arrays.sort(names);
		return names;
	}

	static void copyFile(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dst);
			try {
				byte[] buf = new byte[8192];
				int n;
				// FileInputStream.read returns -1 at the end, which ends the loop.
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			} finally {
				// The nested finally blocks close both streams even when a read or write throws;
				// if dst cannot be opened, the input is still closed.
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Starts the system installer for the index-th APK (by name) of the folder dir. A failure is
	 * logged under tag and reported through the handler as an error toast.
	 */
	public static void installApps(Handler handler, ApplicationManager manager, String dir, int index,
			String tag) {
		String[] names = listApks(dir);
		// An index past the end, e.g. after a file was removed since the picker listed it, returns
		// without any message.
		if (index < 0 || index >= names.length) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(dir, names[index])),
				"application/vnd.android.package-archive");
		try {
			manager.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e(tag, "no installer", e);
			// The handler receives the exception text as the message object.
			handler.obtainMessage(ApplicationManagerHandler.MSG_TOAST_ERROR, e.toString()).sendToTarget();
		}
	}

	/**
	 * An intent for the system settings activity className, or null when there is no such
	 * activity or other apps may not start it.
	 */
	public static Intent getActivityIntent(PackageManager pm, String className) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName("com.android.settings", className);
		// resolveActivityInfo returns null when no installed activity matches the class name.
		ActivityInfo info = intent.resolveActivityInfo(pm, 0);
		// An activity that is not exported cannot be started by this app, so it counts as absent.
		return info != null && info.exported ? intent : null;
	}
}
