/*
 * Backs the file browser's list view with one FileEntry per row. The constructor adds a ".." row
 * unless the folder is the activity's root, then starts a ListDirectoryTask. That task fills
 * pendingEntries in the background and copies them into entries when done, and ThumbnailLoadTask
 * later fills in thumbnails for imageEntries. Both tasks share the cancelled flag and stop when it
 * is set; cancelLoading sets it and can also empty all lists on a separate thread. getView fills
 * one of the activity's prebuilt row layouts from the entry's kind and type code.
 */
package org.test.flashtest.browser;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.sellatec.filemanager.R;

final class FileListAdapter extends BaseAdapter {

    /**
     * Rows currently shown; getCount and getItem read only this list, so an entry appears only
     * once it is copied here.
     */
    ArrayList entries;
    /**
     * Filled by the listing task off the main thread and merged into entries when that task
     * finishes.
     */
    ArrayList pendingEntries;
    /**
     * Image entries waiting for a thumbnail; the thumbnail task empties it after its pass.
     */
    ArrayList imageEntries;

    // Index into the activity's prebuilt item views, cycled whenever no view
    // is handed in for reuse.
    private int recycleIndex = 0;

    File directory;
    File selectedFile;
    /**
     * Read by the listing and thumbnail tasks, which stop work and skip list updates once it is
     * true; nothing here sets it back to false.
     */
    boolean cancelled = false;
    final FileBrowserActivity activity;

    private ImageView iconView;
    private TextView sizeView;
    private TextView nameView;
    private TextView infoView;
    private ImageView selectView;

    public FileListAdapter(FileBrowserActivity activity, File directory, File selectedFile) {
        super();
        entries = new ArrayList(150);
        pendingEntries = new ArrayList(150);
        imageEntries = new ArrayList(150);
        this.activity = activity;
        Log.v("FileBrowserActivity", new StringBuilder("showDirectory( ").append(directory).append(" )").toString());
        this.directory = directory;
        this.selectedFile = selectedFile;
        // A missing path or a plain file only logs a warning: no task starts and the list stays
        // empty.
        if (!this.directory.exists()) {
            Log.w("FileBrowserActivity", new StringBuilder("Attepted traversing to non-existing path: ").append(directory).toString());
        } else {
            if (!this.directory.isDirectory()) {
                Log.w("FileBrowserActivity", new StringBuilder("Attempted traversing to non-directory path: ").append(directory).toString());
            } else {
                // The root folder gets no ".." row, so the user cannot browse above it.
                boolean visible = !activity.rootFolder.equals(this.directory);
                if (visible) {
                    entries.add(new FileEntry(this.directory.getParentFile(), 2, 0, true, ".."));
                }
                // The listing runs in the background, so the constructor returns with at most the
                // ".." row present.
                new ListDirectoryTask(this).execute(new Void[0]);
            }
        }
    }

    public final void clearSelection() {
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            FileEntry entry = (FileEntry) iterator.next();
            entry.selected = false;
        }
    }

    /**
     * Marks loading cancelled whatever the argument is; passing true also clears all three lists
     * and every thumbnail reference on a new thread.
     */
    public final void cancelLoading(boolean cancel) {
        cancelled = true;
        if (cancel) {
            new ClearEntriesThread(this).start();
        }
    }


    public final void selectAll() {
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            FileEntry entry = (FileEntry) iterator.next();
            // Skips only the ".." parent row, so every real file and folder becomes selected.
            if (entry.kind != 2 || !entry.name.equals("..")) {
                entry.selected = true;
            }
        }
    }

    public final int getCount() {
        return entries.size();
    }

    public final Object getItem(int position) {
        return entries.get(position);
    }

    public final long getItemId(int index) {
        return index;
    }

    public final View getView(int index, View convertView, ViewGroup parent) {
        RelativeLayout view = null;
        // The increment comes before use, so starting from 0 with 3 prebuilt rows, successive
        // calls take rows 1, 2, 0, 1.
        if (convertView == null) {
            if (++recycleIndex >= activity.itemViews.length) {
                recycleIndex = 0;
            }
            view = activity.itemViews[recycleIndex];
        } else {
            view = (RelativeLayout) convertView;
        }
        FileEntry entry = (FileEntry) getItem(index);
        // A null entry returns the view exactly as it was last filled.
        if (entry != null) {
            iconView = (ImageView) view.findViewById(R.id.file_icon);
            sizeView = (TextView) view.findViewById(R.id.file_size);
            nameView = (TextView) view.findViewById(R.id.file_name);
            infoView = (TextView) view.findViewById(R.id.file_info);
            selectView = (ImageView) view.findViewById(R.id.file_selchk);
            String text = entry.name;
            nameView.setText(text);
            nameView.setTextColor(activity.itemTextColors);
            // Kind 1 is a file. Exact code 32 is tested first, then the high nibble picks the
            // image, audio, video, archive or document icon. Codes 33, 35 and 36 have nibble 32,
            // which matches no group, so they are matched exactly. For example, a png's 18 gives
            // 18 & 0xf0 = 16, which takes the image branch.
            if (entry.kind == 1) {
                if (entry.fileType == 32) {
                    iconView.setImageDrawable(activity.swfIcon);
                } else {
                    if ((entry.fileType & 0xf0) == 16) {
                        // A thumbnail exists only after ThumbnailLoadTask has set it; until then
                        // the generic image icon is drawn.
                        if (entry.thumbnail != null)
                            iconView.setImageBitmap(entry.thumbnail);
                        else {
                            iconView.setImageDrawable(activity.imageIcon);
                        }
                    } else {
                        if ((entry.fileType & 0xf0) == 48) {
                            iconView.setImageDrawable(activity.audioIcon);
                        } else {
                            if ((entry.fileType & 0xf0) == 64) {
                                iconView.setImageDrawable(activity.videoIcon);
                            } else {
                                if ((entry.fileType & 0xf0) == 80) {
                                    iconView.setImageDrawable(activity.archiveIcon);
                                } else {
                                    if ((entry.fileType & 0xf0) == 96) {
                                        iconView.setImageDrawable(activity.docIcon);
                                    } else {
                                        if (entry.fileType == 33) {
                                            iconView.setImageDrawable(activity.pdfIcon);
                                        } else {
                                            if (entry.fileType == 35) {
                                                iconView.setImageDrawable(activity.apkIcon);
                                            } else {
                                                if (entry.fileType == 36) {
                                                    iconView.setImageDrawable(activity.htmlIcon);
                                                } else {
                                                    iconView.setImageDrawable(activity.defaultFileIcon);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                sizeView.setText(entry.size);
                sizeView.setVisibility(View.VISIBLE);
                infoView.setText(entry.date);
                infoView.setVisibility(View.VISIBLE);
            } else {
                if (entry.kind == 2) {
                    iconView.setImageDrawable(activity.folderIcon);
                    // An unknown count hides the size text but keeps its space, since INVISIBLE
                    // still takes part in the layout.
                    if (entry.childCount == -1) {
                        sizeView.setVisibility(View.INVISIBLE);
                    } else {
                        sizeView.setText(new StringBuilder(String.valueOf(entry.childCount)).append(" Items").toString());
                        sizeView.setVisibility(View.VISIBLE);
                    }
                    infoView.setText(entry.date);
                    infoView.setVisibility(View.VISIBLE);
                    // The folder matching selectedFile is drawn in a fixed highlight colour
                    // instead of the shared text colours.
                    if (entry.highlighted) {
                        nameView.setTextColor(-4150740);
                    }
                } else {
                    iconView.setImageDrawable(activity.unknownFileIcon);
                    sizeView.setVisibility(View.INVISIBLE);
                    infoView.setVisibility(View.INVISIBLE);
                }
            }
            // The check mark shows only in multi-select mode; GONE, unlike INVISIBLE, frees its
            // space.
            if (activity.multiSelectMode && entry.selected) {
                selectView.setVisibility(View.VISIBLE);
            } else {
                selectView.setVisibility(View.GONE);
            }
        }
        return view;
    }
}
