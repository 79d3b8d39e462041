/*
 * Runs as an AsyncTask that copies the bundled plupload.zip asset into the temp folder and
 * extracts its entries into the plupload folder. It calls HttpServerActivity before the work
 * starts and after it ends. doInBackground hands off to unzip, which first lists every entry and
 * checks that each one is readable, and only then writes files. Any exception is printed rather
 * than passed on. The result is always null, so onUnzipComplete cannot tell success from failure.
 */
package org.jalvovia.ui;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.test.flashtest.fileutil.FileHelper;
import org.test.flashtest.fileutil.FileUtils;
import org.test.flashtest.pref.StoragePaths;

final class UnzipTask extends AsyncTask {

	UnzipTask(HttpServerActivity activity) {
		super();
		this.activity = activity;
	}

	private Long unzip() {
		try {
			// ensure plupload directory
			FileHelper.ensureDirectory(StoragePaths.pluploadDir);
			// copy zip archive
			boolean ret = FileUtils.copyAsset(activity, "plupload.zip", StoragePaths.tempDir);
			if (ret) {
				ZipFile zipfile = ZipFile.builder().setFile(new File(StoragePaths.tempDir, "plupload.zip")).get();
				List entries = new ArrayList();
				Enumeration enumeration = zipfile.getEntries();
				while (enumeration.hasMoreElements()) {
					ZipArchiveEntry entry = (ZipArchiveEntry) enumeration.nextElement();
					entries.add(entry);
					Log.d("SwfViewer", entry.getName());
					// Every entry is checked before anything is written, so one unsupported entry
					// stops the extraction with no files produced.
					if (!zipfile.canReadEntryData(entry))
						throw new IOException("Unsupported zip entry: " + entry.getName());
				}

				File outputFolder = new File(StoragePaths.pluploadDir);
				if (!outputFolder.exists()) {
					// If the output folder cannot be created, the task returns without extracting
					// anything.
					if (!outputFolder.mkdirs())
						return null;
				}
				// Cancellation is checked only between entries, so a file that is already being
				// written is finished first.
				for (int i = 0; i < entries.size() && !isCancelled(); i++)
					unCompressFile(zipfile, (ZipArchiveEntry) entries.get(i), outputFolder.getAbsolutePath());

				entries.clear();
				ZipFile.closeQuietly(zipfile);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	private static void unCompressFile(ZipFile zipfile, ZipArchiveEntry entry, String folderPath)
		throws IOException {
		String entryName = entry.getName();
		// A name ending in "/" is treated as a directory even when isDirectory reports false.
		boolean flag = entryName.endsWith("/");
		File newFile = new File(folderPath, entryName);
		Log.d("SwfViewer", "unCompressFile:" + newFile);
		if (entry.isDirectory() || flag)
			newFile.mkdirs();
		else {
			if (!newFile.getParentFile().exists())
				newFile.getParentFile().mkdirs();
			FileOutputStream output = new FileOutputStream(newFile);
			InputStream input = zipfile.getInputStream(entry);
			byte buffer[] = new byte[1024];
			// Copies in 1024-byte chunks and stops when read returns 0 or -1.
			do {
				int count = input.read(buffer);
				if (count > 0)
					output.write(buffer, 0, count);
				else
					break;
			} while (true);
			input.close();
			output.close();
		}
	}

	@Override
	protected final Object doInBackground(Object params[])
	{
		return unzip();
	}

	@Override
	protected final void onPostExecute(Object obj) {
		super.onPostExecute(obj);
		activity.onUnzipComplete();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		activity.onUnzipStart();
	}

	/**
	 * Receives the start and completion callbacks on the UI thread.
	 */
	final HttpServerActivity activity;
}
