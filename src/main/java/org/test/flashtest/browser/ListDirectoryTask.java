/*
 * Lists the adapter's folder in the background and turns each child into a FileEntry.
 * doInBackground sorts the files with the activity's sort mode and fills each entry's date, size,
 * kind, type code and child count. It adds each entry to pendingEntries, collects images in
 * imageEntries, and then starts ThumbnailLoadTask unless the adapter was cancelled. onPostExecute
 * runs on the main thread: it moves pendingEntries into entries, installs the activity's
 * fileAdapter and restores the saved scroll position. The progress spinner appears in onPreExecute
 * and is hidden on completion or cancellation.
 */
package org.test.flashtest.browser;

import android.os.AsyncTask;
import android.text.format.Formatter;

import java.io.File;
import java.util.Date;

import org.test.flashtest.state.Settings;

final class ListDirectoryTask extends AsyncTask {
    final FileListAdapter adapter;

    ListDirectoryTask(FileListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    private Void listDirectory() {
        // Counts the entries built so far, so it is the sorted index of the current file; it
        // becomes the scroll target for the highlighted folder.
        int cnt = 0;
        try {
            File[] files = adapter.directory.listFiles();
            // A null result from listFiles (for example an I/O error) or an empty folder skips
            // straight to onPostExecute, which adds nothing, so only the ".." row remains.
            if (files != null && files.length != 0) {
                if (adapter.cancelled == false) {
                    adapter.activity.sortMode.sort(files);

                    // A single Date is reused for each file's timestamp rather than one per file.
                    final Date scratch = new Date();
                    for (File file : files) {
                        scratch.setTime(file.lastModified());
                        // Holds the file's last-modified time formatted with the shared
                        // Settings.dateFormat.
                        String creationDate = Settings.dateFormat.format(scratch);
                        FileEntry entry = new FileEntry(file);

                        if (file.isFile() == true) {
                            int type = 0;
                            String extension = null;
                            entry.kind = 1;
                            entry.date = creationDate;
                            entry.size = Formatter.formatFileSize(adapter.activity, file.length());
                            final String lcn1 = file.getName().toLowerCase();
                            final int dot = lcn1.lastIndexOf('.');
                            // An extension is taken only when a dot exists and is not the last
                            // character. "a.PNG" gives "png" and type 18, ".bashrc" gives
                            // "bashrc", and "notes." or "README" keep type 0 and an empty
                            // extension.
                            if (dot >= 0 && dot < lcn1.length() - 1) {
                                extension = lcn1.substring(dot + 1);
                                // The high nibble of each code names a group: 16 images, 48 audio,
                                // 64 video, 80 archives, 96 text and office. 32, 33, 35 and 36
                                // mark single formats. An unlisted extension keeps type 0 but is
                                // still recorded.
                                if (extension.equals("swf"))
                                    type = 32;
                                else if (extension.equals("gif"))
                                    type = 16;
                                else if (extension.equals("png"))
                                    type = 18;
                                else if (extension.equals("jpg"))
                                    type = 17;
                                else if (extension.equals("jpeg"))
                                    type = 17;
                                else if (extension.equals("bmp"))
                                    type = 19;
                                else if (extension.equals("mp3"))
                                    type = 48;
                                else if (extension.equals("wav"))
                                    type = 49;
                                else if (extension.equals("wma"))
                                    type = 50;
                                else if (extension.equals("ogg"))
                                    type = 51;
                                else if (extension.equals("pdf"))
                                    type = 33;
                                else if (extension.equals("mp4"))
                                    type = 64;
                                else if (extension.equals("3gp"))
                                    type = 65;
                                else if (extension.equals("wmv"))
                                    type = 66;
                                else if (extension.equals("avi"))
                                    type = 67;
                                else if (extension.equals("asf"))
                                    type = 69;
                                else if (extension.equals("txt"))
                                    type = 96;
                                else if (extension.equals("xml"))
                                    type = 97;
                                else if (extension.equals("doc"))
                                    type = 101;
                                else if (extension.equals("docx"))
                                    type = 101;
                                else if (extension.equals("ppt"))
                                    type = 102;
                                else if (extension.equals("pptx"))
                                    type = 102;
                                else if (extension.equals("xls"))
                                    type = 103;
                                else if (extension.equals("pdf"))
                                    type = 33;
                                else if (extension.equals("apk"))
                                    type = 35;
                                else if (extension.equals("htm"))
                                    type = 36;
                                else if (extension.equals("html"))
                                    type = 36;
                                else if (extension.equals("zip"))
                                    type = 80;
                                else if (extension.equals("jar"))
                                    type = 81;
                                else if (extension.equals("rar"))
                                    type = 82;
                                else if (extension.equals("tar"))
                                    type = 83;
                                else if (extension.equals("tgz"))
                                    type = 84;
                                else if (extension.equals("alz"))
                                    type = 85;
                                entry.extension = extension;
                                entry.fileType = type;
                            }
                            // Only image-group codes (16 to 31) are queued for thumbnails; for
                            // example, bmp's 19 is queued but swf's 32 is not.
                            if ((entry.fileType & 0xf0) == 16) {
                                adapter.imageEntries.add(entry);
                            }
                        } else if (file.isDirectory() == true) {
                            entry.kind = 2;
                            entry.date = creationDate;
                            // Compares names only, so any folder here with the same name as
                            // selectedFile is highlighted.
                            if (adapter.selectedFile != null && adapter.selectedFile.getName().equals(entry.name)) {
                                entry.highlighted = true;
                                // Both values at 0 is taken as "no saved position", so a restored
                                // position wins; for example, a match at the fourth sorted child
                                // sets scrollPosition to 3.
                                if (adapter.activity.scrollPosition == 0 && adapter.activity.scrollTop == 0) {
                                    adapter.activity.scrollPosition = cnt;
                                    adapter.activity.scrollTop = 0;
                                }
                            }
                            try {
                                // A null from list() leaves childCount at -1, so the adapter hides
                                // the count; an exception sets it to 0 instead.
                                String[] children = file.list();
                                if (children != null) {
                                    entry.childCount = children.length;
                                }
                            } catch (Exception e) {
                                entry.childCount = 0;
                                e.printStackTrace();
                            }
                        }
                        // Entries go to pendingEntries, not entries, so the rows getView reads do
                        // not change while this thread runs. Every child is added, including ones
                        // that are neither file nor folder, which keep kind 0.
                        adapter.pendingEntries.add(entry);
                        ++cnt;
                    }
                    if (adapter.cancelled) {
                        // cancel(true) makes onCancelled run instead of onPostExecute, so the
                        // pending entries are never shown.
                        cancel(true);
                    } else {
                        // Thumbnail loading starts only once every entry is built, and works on
                        // the adapter's shared imageEntries list.
                        new ThumbnailLoadTask(adapter, adapter.imageEntries).execute(new Void[0]);
                    }
                } else {
                    cancel(true);
                }
            }
        } catch (Exception e) {
            // Any failure marks the adapter cancelled, so onPostExecute shows nothing new and the
            // thumbnail task does not proceed.
            adapter.cancelled = true;
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object... arg0) {
        return listDirectory();
    }

    @Override
    protected final void onCancelled() {
        adapter.activity.setProgressBarIndeterminateVisibility(false);
        super.onCancelled();
    }

    @Override
    protected final void onPostExecute(Object a0) {
        adapter.activity.setProgressBarIndeterminateVisibility(false);
        // Rows are merged only when neither the adapter's flag nor this task's own cancel state is
        // set.
        if (!adapter.cancelled && !this.isCancelled()) {
            adapter.entries.addAll(adapter.pendingEntries);
            adapter.activity.setListAdapter(adapter.activity.fileAdapter);
            adapter.notifyDataSetChanged();
            // Restores the saved position as a row index plus an offset from the top of the list.
            adapter.activity.getListView().setSelectionFromTop(adapter.activity.scrollPosition, adapter.activity.scrollTop);
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        adapter.activity.setProgressBarIndeterminateVisibility(true);
    }
}
