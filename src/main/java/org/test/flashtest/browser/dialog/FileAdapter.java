/*
 * Backs the folder picker list. The constructor checks the directory and adds a ".." entry unless
 * it is the root. It then starts a FileLoadTask, which fills loadedItems in the background; those
 * items are appended to items on the UI thread. getView draws each entry by its kind.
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

final class FileAdapter extends BaseAdapter {
    /**
     * Set by cancel() and checked by FileLoadTask before and after scanning and again before
     * publishing. This keeps a stale load from filling a list that has already been replaced.
     */
    boolean cancelled;

    ArrayList items;
    /**
     * Filled only by the background task. It is copied into items in onPostExecute, so items is
     * changed only on the UI thread.
     */
    ArrayList loadedItems;
    private ImageView icon;
    private TextView infoView;
    private TextView nameView;
    private TextView sizeView;

    File directory;
    final ExtractFolderDialog owner;

    public FileAdapter(final ExtractFolderDialog owner, File dir) {
        this.cancelled = false;
        this.items = new ArrayList(150);
        this.loadedItems = new ArrayList(150);
        this.owner = owner;
        Log.v("BrowserDialog", "showDirectory( " + dir + " )");
        this.directory = dir;
        // For a missing path or a plain file, only a warning is logged. No task is started, so the
        // list stays empty.
        if (!this.directory.exists()) {
            Log.w("BrowserDialog", "Attepted traversing to non-existing path: " + dir);
        } else if (!this.directory.isDirectory()) {
            Log.w("BrowserDialog", "Attempted traversing to non-directory path: " + dir);
        } else {
            boolean atRoot = ExtractFolderDialog.isRoot(this.directory);
            // Offer a ".." entry unless already at the top directory
            if (!atRoot) {
                File parent = this.directory.getParentFile();
                FileEntry parentEntry = new FileEntry(parent, 2, 0, true, "..");
                // The ".." entry sits at position 0 and is followed by the loaded folders and
                // files.
                this.items.add(parentEntry);
            }
            new FileLoadTask(this).execute(new Void[0]);
        }
    }

    public final void cancel() {
        cancelled = true;
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(final int position) {
        return items.get(position);
    }

    public final long getItemId(final int position) {
        return (long) position;
    }

    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        RelativeLayout view;
        if (convertView == null) {
            // Recycled rows are reused. A new row is inflated only when the list supplies none.
            view = (RelativeLayout) owner.inflater.inflate(R.layout.file_browser_item, parent, false);
        } else {
            view = (RelativeLayout) convertView;
        }
        FileEntry entry = (FileEntry) getItem(position);
        if (entry != null) {
            icon = (ImageView) view.findViewById(R.id.file_icon);
            sizeView = (TextView) view.findViewById(R.id.file_size);
            nameView = (TextView) view.findViewById(R.id.file_name);
            infoView = (TextView) view.findViewById(R.id.file_info);
            String name = entry.name;
            nameView.setText(name);
            // Kind 1 is a file and shows size and date. Kind 2 is a folder and shows only the
            // date. Any other kind shows just the unknown icon.
            if (entry.kind == 1) {
                icon.setImageDrawable(owner.fileIcon);
                sizeView.setText(entry.size);
                sizeView.setVisibility(View.VISIBLE);
                infoView.setText(entry.date);
                infoView.setVisibility(View.VISIBLE);
            } else if (entry.kind == 2) {
                icon.setImageDrawable(owner.folderIcon);
                infoView.setText(entry.date);
                infoView.setVisibility(View.VISIBLE);
                sizeView.setVisibility(View.INVISIBLE);
            } else {
                icon.setImageDrawable(owner.unknownIcon);
                sizeView.setVisibility(View.INVISIBLE);
                infoView.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }
}
