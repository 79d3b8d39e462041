/*
 * Background worker that copies, moves or deletes the dialog's file list and reports progress to
 * it. Each step publishes an array holding the current item's size, the amount of it done, the
 * total entries and the entries done. On the UI thread, onProgressUpdate turns these into two
 * percent bars. Totals grow while folders are walked, because each folder's children are added to
 * totalCount. Errors are caught and stored on the dialog, and onPostExecute then either closes the
 * dialog with a toast or enables the open button.
 */
package org.test.flashtest.browser.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.sellatec.filemanager.R;
import org.test.flashtest.fileutil.FileUtils;

/**
 * The task that run file operation
 */
final class FileOperationTask extends AsyncTask {
    /**
     * currentTotal and currentDone track the item in progress, while totalCount and doneCount
     * track the whole run; they are published as a four-element array in that order.
     */
    private long currentTotal, totalCount, currentDone, doneCount;
    private String operationLabel, currentName;
    final FileOperationDialog dialog;
    private Context context = null;

    public FileOperationTask(FileOperationDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    /**
     * Returns 0 in every case; the outcome is carried by dialog.failed and dialog.errorMessage
     * instead.
     */
    private Long runOperation() {
        dialog.running = true;
        dialog.succeeded = false;
        try {
            if (FileOperationDialog.MODE_COPY == dialog.mode) {
                currentTotal = 0;
                currentDone = 0;
                operationLabel = "Copy to " + dialog.targetPath;
                totalCount = dialog.files.size();
                doneCount = 0;

                publishProgress(new Long[]{currentTotal, currentDone, totalCount, doneCount});

                File targetFile = new File(dialog.targetPath);
                // Copy does nothing unless the target is an existing directory; progress is still
                // published at the end.
                if (targetFile.exists() && targetFile.isDirectory()) {
                    // The loop checks dialog.running, so a cancel stops the copy before the next
                    // top-level entry rather than inside one.
                    for (int f = 0; f < dialog.files.size() && dialog.running; f++) {
                        File file = new File((String) dialog.files.get(f));

                        if (file.exists()) {

                            if (file.isFile()) {
                                if (targetFile.isDirectory()) {
                                    copyFile(file, new File(targetFile.getPath() + File.separator + file.getName()), true);
                                } else {
                                    copyFile(file, targetFile, true);
                                }

                            } else if (file.isDirectory()) {
                                // A folder copied into one of its own subfolders would list its new
                                // copy there and copy it again, without end.
                                if (targetFile.getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator))
                                    throw new IOException(context.getString(R.string.msg_paste_otherfolder));
                                String uniqueName = FileUtils.uniqueFileName(file.getName(), targetFile);
                                copyDirectory(file, new File(targetFile, uniqueName), null, true, false);
                            }
                        } else {
                            // A missing source is counted as done so the overall bar can still
                            // reach its total.
                            doneCount++;
                        }
                    }
                }
                publishProgress(new Long[]{currentTotal, currentDone, totalCount, doneCount});
            } else if (FileOperationDialog.MODE_MOVE == dialog.mode) {
                moveFiles();
            } else if (FileOperationDialog.MODE_DELETE == dialog.mode) {
                deleteFiles();
            }
            dialog.failed = false;
        } catch (Exception e) {
            dialog.failed = true;
            dialog.errorMessage = e.getMessage();
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            dialog.failed = true;
            dialog.errorMessage = e.getMessage();
            e.printStackTrace();
        }
        dialog.running = false;

        return 0L;
    }

    /**
     * Counts the folder itself as one done entry and adds its children to totalCount. For example,
     * copying two items where one is a folder of three files raises totalCount from 2 to 5 and
     * ends with doneCount at 5.
     */
    private void copyDirectory(File sourceDir, File destDir, FileFilter filter, boolean overwrite, boolean useLink) throws IOException {
        ++doneCount;
        currentDone = 0;
        currentTotal = sourceDir.length();
        currentName = sourceDir.getName();
        publishProgress(new Long[]{currentTotal, currentDone, totalCount, doneCount});

        File[] files = sourceDir.listFiles(filter);
        totalCount += files.length;

        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        for (int f = 0; f < files.length; f++) {
            File file = files[f];
            File target = new File(destDir.getAbsolutePath() + File.separator + file.getName());

            if (file.isFile()) {
                copyFile(file, target, overwrite);
            } else if (file.isDirectory()) {
                // useLink is false in every call here, so each subfolder is created before
                // recursing into it.
                if (!useLink) {
                    target.mkdirs();
                }
                copyDirectory(file, target, filter, overwrite, useLink);
            }
        }
    }

    /**
     * Publishes after every 4096-byte chunk, so a 10000-byte file reports 0, 4096, 8192 and 10000
     * bytes done.
     */
    private void copyFile(File sourceFile, File destFile, boolean overwrite) throws IOException {
        ++doneCount;
        currentDone = 0;
        currentTotal = sourceFile.length();
        currentName = sourceFile.getName();
        publishProgress(new Long[]{currentTotal, currentDone, totalCount, doneCount});

        // A file copied onto itself is left as it is, since opening it for writing would empty it.
        if (destFile.getCanonicalFile().equals(sourceFile.getCanonicalFile()))
            return;
        InputStream in = new FileInputStream(sourceFile);

        // An existing destination is kept when overwrite is false; when the destination is
        // missing, its parent folders are created first.
        if (destFile.exists()) {
            if (!overwrite)
                return;
        } else {
            destFile.getParentFile().mkdirs();
        }
        OutputStream out = new FileOutputStream(destFile);
        byte[] buf = new byte[4096];
        int len;
        try {
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                currentDone += len;
                publishProgress(new Long[]{currentTotal, currentDone, totalCount, doneCount});
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Deletes children before the folder itself, since File.delete fails on a non-empty folder.
     * Only the top entry's result is returned, but a child left behind makes its parent's delete
     * fail too.
     */
    private boolean deleteRecursive(File dir) {
        boolean ret = false;
        // Null, and an entry that is neither a file nor a folder, yield false without deleting
        // anything.
        if (dir == null)
            return ret;

        // Every entry, file or folder, counts once toward doneCount, matching the children added
        // to totalCount.
        ++doneCount;
        if (dir.isFile()) {
            currentName = dir.getName();
            currentDone = 1;
            currentTotal = 1;
            publishProgress(new Long[]{currentTotal, currentDone, totalCount, doneCount});
            return dir.delete();
        } else if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            totalCount += files.length;
            for (int i = 0; i < files.length; i++) {
                deleteRecursive(files[i]);
            }
            currentName = dir.getName();
            currentDone = 1;
            currentTotal = 1;
            publishProgress(new Long[]{currentTotal, currentDone, totalCount, doneCount});
            return dir.delete();
        }

        return ret;
    }

    /**
     * Moves each top-level entry by renaming it into the target directory under the same name.
     * Every entry counts as done before its rename, whether or not it exists. A failed rename
     * leaves that entry in place and makes the task fail once the others are moved.
     */
    private void moveFiles() throws IOException {
        // Holds only the most recent failing name; earlier failures are not named.
        String failedName = null;
        currentTotal = 0;
        currentDone = 0;
        operationLabel = "Move to " + dialog.targetPath;
        totalCount = dialog.files.size();
        doneCount = 0;
        publishProgress(new Long[]{currentTotal, currentDone, totalCount, doneCount});

        File targetFile = new File(dialog.targetPath);
        // Nothing moves unless the target is an existing directory, and in that case no error is
        // raised.
        if (targetFile.exists() && targetFile.isDirectory()) {
            for (int f = 0; f < dialog.files.size() && dialog.running; f++) {
                File file = new File((String) dialog.files.get(f));
                File targetDir = new File(targetFile, file.getName());

                ++doneCount;
                currentDone = 1;
                currentTotal = 1;
                currentName = file.getName();
                publishProgress(new Long[]{currentTotal, currentDone, totalCount, doneCount});

                if (file.exists()) {
                    if (!file.renameTo(targetDir))
                        failedName = file.getName();
                }
            }
        }
        publishProgress(new Long[]{currentTotal, currentDone, totalCount, doneCount});
        if (failedName != null)
            throw new IOException("Cannot move " + failedName);
    }

    private void deleteFiles() throws IOException {
        String failedName = null;
        currentTotal = 0;
        currentDone = 0;
        operationLabel = "Delete...";
        totalCount = dialog.files.size();
        doneCount = 0;
        publishProgress(new Long[]{currentTotal, currentDone, totalCount, doneCount});

        for (int f = 0; f < dialog.files.size() && dialog.running; f++) {
            File file = new File((String) dialog.files.get(f));

            if (file.exists()) {
                // A delete that fails leaves the item, and the task fails once the others are done.
                if (!deleteRecursive(file))
                    failedName = file.getName();
            } else {
                ++doneCount;
            }
        }

        publishProgress(new Long[]{currentTotal, currentDone, totalCount, doneCount});
        if (failedName != null)
            throw new IOException("Cannot delete " + failedName);
    }

    /**
     * Runs on a worker thread; all UI changes happen in onProgressUpdate and onPostExecute.
     */
    protected final Object doInBackground(Object... params) {
        return runOperation();
    }

    /**
     * Clears running so the dialog does not try to cancel the task again.
     */
    protected final void onCancelled() {
        dialog.running = false;
        super.onCancelled();
    }

    /**
     * A failure or cancel closes the dialog through cancel, which triggers the dialog's onCancel
     * and passes null to the callback. On success, delete mode reports true and closes at once
     * because it has no open button, while copy and move wait for a button press.
     */
    protected final void onPostExecute(Object result) {
        super.onPostExecute((Long) result);
        dialog.running = false;

        // Once the work ends, the cancel button only closes the dialog, so its label changes.
        dialog.cancelButton.setText(context.getString(R.string.close_btn));
        if (dialog.failed || isCancelled()) {
            dialog.cancel();
            if (dialog.failed) {
                Toast.makeText(dialog.getContext(), dialog.errorMessage, Toast.LENGTH_SHORT).show();
            }
        } else {
            dialog.succeeded = true;
            dialog.openButton.setEnabled(true);
            if (FileOperationDialog.MODE_DELETE == dialog.mode) {
                dialog.callback.run(true);
                dialog.dismiss();
            }
        }
    }

    protected final void onProgressUpdate(Object... objects) {
        Long[] progress = (Long[]) objects;
        super.onProgressUpdate(progress);

        String infoString = "";
        // Bar one shows the current item, e.g. 4096 of 8192 bytes gives 50 and text like "name
        // (50)%".
        if (progress[0] > 0) {
            double percent = (double) progress[1] / progress[0] * 100;
            dialog.progressBar1.setProgress((int) percent);
            infoString = String.format("%s (%d)%%", currentName, (int) percent);
        } else if (FileOperationDialog.MODE_COPY == dialog.mode && progress[0] == 0 && progress[1] == 0) {
            dialog.progressBar1.setProgress(100);
            infoString = String.format("%s (%d)%%", currentName, 100);
        }
        dialog.infoText1.setText(infoString);

        infoString = "";
        // Bar two shows entries done out of entries known, e.g. 3 of 5 gives 60 and "Copy to /sd/x
        // (3/5)"; with no total the text is cleared.
        if (progress[2] > 0) {
            double percent = (double) progress[3] / progress[2] * 100;
            dialog.progressBar2.setProgress((int) percent);
            infoString = String.format("%s (%d/%d)", operationLabel, progress[3], progress[2]);
        }
        dialog.infoText2.setText(infoString);
    }
}
