/*
 * Holds the rows for a single folder. The constructor checks the folder, adds a ".." row unless
 * the folder is a root, and starts a DirectoryLoadTask. That task fills pending in the background
 * and moves it into entries on the UI thread. The cancelled flag is the only link back from the
 * dialog: navigateTo sets it when it replaces this adapter, and the task then discards its
 * results. getView picks the icon and which text fields show from each entry's kind.
 */
package org.test.flashtest.browser.dialog;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import org.sellatec.filemanager.R;
import org.test.flashtest.browser.FileEntry;

/**
 * ListAdapter for the file entries
 */
final class FileListAdapter extends BaseAdapter {
	/**
	 * Scratch view references, reassigned for each row bound.
	 */
	private ImageView icon;
	private TextView sizeText;
	private TextView nameText;
	private TextView infoText;

	ArrayList<FileEntry> entries;
	/**
	 * Written by the load task off the UI thread and copied into entries only in its
	 * onPostExecute, so entries, which backs getCount, changes only on the UI thread.
	 */
	ArrayList<FileEntry> pending;
	final FileBrowserDialog dialog;

	File directory;
	boolean cancelled = false;

	public FileListAdapter(final FileBrowserDialog dialog, final File directory) {
		super();
		this.dialog = dialog;

		entries = new ArrayList<FileEntry>(150);
		pending = new ArrayList<FileEntry>(150);

		Log.v("BrowserDialog", "showDirectory( " + directory + " )");
		this.directory = directory;
		// A missing or non-directory path leaves the list empty, with no ".." row and no load
		// task.
		if (!this.directory.exists()) {
			Log.w("BrowserDialog", "Attepted traversing to non-existing path: " + directory);
		} else if (!this.directory.isDirectory()) {
			Log.w("BrowserDialog", "Attempted traversing to non-directory path: " + directory);
		} else {
			final boolean isRoot = dialog.isRoot(directory);

			if (!isRoot) {
				// The parent folder row is named "..", so the user can climb up by tapping it.
				entries.add(new FileEntry(this.directory.getParentFile(), 2, 0, true, ".."));
			}


			// Loading starts inside the constructor, so every new adapter begins listing at once.
			new DirectoryLoadTask(this).execute();
			return;
		}
	}
	
	public void cancel() {
		this.cancelled = true;
	}

	@Override public int getCount() {
		return entries.size();
	}

	@Override public Object getItem(final int position) {
		return entries.get(position);
	}

	@Override public long getItemId(final int position) {
		// Row ids are just positions, not stable per file.
		return position;
	}

	@Override public View getView(final int position, final View convertView, final ViewGroup parent) {
		View view = null;
		if (convertView == null) {
			view = (RelativeLayout) dialog.inflater.inflate(R.layout.file_browser_item, parent, false);
		} else {
			view = (RelativeLayout) convertView;
		}

		final FileEntry entry = (FileEntry) getItem(position);

		if (entry != null) {
			icon = (ImageView) view.findViewById(R.id.file_icon);
			sizeText = (TextView) view.findViewById(R.id.file_size);
			nameText = (TextView) view.findViewById(R.id.file_name);
			infoText = (TextView) view.findViewById(R.id.file_info);

			final String name = entry.name;
			nameText.setText(name);

			// kind 1: file, kind 2: directory
			if (entry.kind == 1) {
				icon.setImageDrawable(dialog.fileIcon);
				sizeText.setText(entry.size);
				sizeText.setVisibility(TextView.VISIBLE);

				infoText.setText(entry.date);
				infoText.setVisibility(TextView.VISIBLE);
			} else if (entry.kind == 2) {
				icon.setImageDrawable(dialog.folderIcon);

				infoText.setText(entry.date);
				infoText.setVisibility(TextView.VISIBLE);
				// Directories hide the size with INVISIBLE, which keeps its layout space so rows
				// stay aligned.
				sizeText.setVisibility(TextView.INVISIBLE);
			} else {
				// Any other kind shows the fallback icon with both text fields hidden.
				icon.setImageDrawable(dialog.unknownIcon);

				sizeText.setVisibility(TextView.INVISIBLE);
				infoText.setVisibility(TextView.INVISIBLE);
			}
		}

		return view;
	}

}
