/*
 * Lists one folder in the background for a FileListAdapter and turns its contents into FileEntry
 * rows, with size and date text. Directories come first, then files, each group sorted by name
 * ignoring case. The dialog's flag bits decide which kinds are listed. Rows are staged in
 * adapter.pending off the UI thread and copied into adapter.entries in onPostExecute. That copy
 * happens only if the adapter was not cancelled, because navigateTo may have replaced the adapter
 * in the meantime.
 */
package org.test.flashtest.browser.dialog;

import android.os.AsyncTask;
import android.text.format.Formatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.test.flashtest.browser.FileEntry;
import org.test.flashtest.state.Settings;

/**
 * AsyncTask for loading the contents of the current directory
 */
 final class DirectoryLoadTask extends AsyncTask<Void, ArrayList<FileEntry>, Void> {

	final FileListAdapter adapter;

	DirectoryLoadTask(final FileListAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	private Void loadEntries() {
		
		File[] files = null;
		try {
			files = adapter.directory.listFiles();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An unreadable or empty folder stages nothing; the list then shows only rows the adapter
		// already holds, such as the ".." row.
		if (files == null || files.length == 0) {
			return null;
		}
		
		// Checked before the costly per-file work, and again after it, so a superseded load stops
		// early.
		if (adapter.cancelled) {
			cancel(true);
			return null;
		}
		
		final ArrayList<FileEntry> dirs = new ArrayList<FileEntry>();
		final ArrayList<FileEntry> fils = new ArrayList<FileEntry>();

		// One Date object is reused for every file, to format each timestamp.
		final Date date = new Date();

		for (final File file : files) {
			date.setTime(file.lastModified());
			final String dateString = Settings.dateFormat.format(date);

			// Anything that is neither a file nor a directory fails both tests and is skipped.
			if (file.isFile()) {
				// flag 2: list files
				if ((adapter.dialog.flags & 2) == 2) {
					FileEntry fileEntry = new FileEntry(file);
					fileEntry.kind = 1;
					fileEntry.date = dateString;
					fileEntry.size = Formatter.formatFileSize(adapter.dialog.context, file.length());
					fils.add(fileEntry);
				}
			} else {
				// flag 4: list directories
				if (file.isDirectory() && (adapter.dialog.flags & 4) == 4) {
					FileEntry entry = new FileEntry(file);
					entry.kind = 2;
					entry.date = dateString;

					try {
						// If list() returns null the child count is left unset; an exception sets
						// it to 0.
						String[] fileList = file.list();

						if (fileList != null) {
							entry.childCount = fileList.length;
						}

					} catch (Exception e) {
						entry.childCount = 0;
						e.printStackTrace();
					}

					dirs.add(entry);
				} 
			}
		}

		// Both groups use the same comparator, which orders by file name ignoring case.
		Comparator<Object> cmp = new FileNameComparator(this);
		Collections.sort(fils, cmp);
		Collections.sort(dirs, cmp);

		// Directories are staged before files, so folders head the list.
		for (final FileEntry dir : dirs) {
			adapter.pending.add(dir);
		}

		for (final FileEntry fil : fils) {
			adapter.pending.add(fil);
		}
		
		if (adapter.cancelled) {
			cancel(true);
			return null;
		}
		
		return null;
	}

	@Override
	protected Void doInBackground(final Void ... unused) {
		return this.loadEntries();
	}

	@Override
	protected void onPostExecute(final Void unused) {
		// Runs on the UI thread, so entries changes only there; a cancelled or superseded load
		// discards its pending rows.
		if (!adapter.cancelled && !isCancelled()) {
			adapter.entries.addAll(adapter.pending);
			// Rebinds the list to dialog.adapter, which is whichever adapter navigateTo installed
			// last.
			adapter.dialog.listView.setAdapter(adapter.dialog.adapter);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	

}
