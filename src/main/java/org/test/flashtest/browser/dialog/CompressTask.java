/*
 * Builds a zip archive at the dialog's target file from its list of paths, on a background thread,
 * descending into folders. Progress is published as four numbers: current file size, bytes copied,
 * total entries and entries done. The UI thread turns these into two bars and labels. The shared
 * dialog.running flag drives the loops; onCancelled clears it to stop work at the next check. The
 * outcome reaches onPostExecute only through dialog.failed and dialog.errorMessage, which decide
 * whether an error toast appears.
 */
package org.test.flashtest.browser.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.sellatec.filemanager.R;
import org.test.flashtest.thirdparty.compress.archive.zip.stream.ArchiveWriter;

/**
 * AsyncTask for compress operations
 */
final class CompressTask extends AsyncTask<Object, Long, Long> {

	final CompressDialog dialog; 
	
	private long currentSize;
	private long currentBytes;
	private String currentName;
	private long totalEntries;
	private long processedEntries;
	private String archiveName;
	
	private Context context = null;

	public CompressTask(CompressDialog dialog, Context context) {
		super();
		this.dialog = dialog;
		this.context = context;
	}

	@SuppressWarnings("resource")
	private Long compress() {
		// Set before any loop runs, because every loop and recursive call stops as soon as this
		// flag turns false.
		dialog.running = true;
		ArchiveWriter writer = null;
		try {
			writer = new ArchiveWriter(new FileOutputStream(dialog.file));

            // A null charset keeps the writer's default entry-name encoding.
            if (dialog.charsetName != null)
            {
                writer.setEncoding(dialog.charsetName);
            }

            archiveName = dialog.file.getName();
            // Starts at the top-level count and grows as folders are listed. Example: two items,
            // the first a folder of three files. Progress reads 1/2, then 2/5, 3/5 and 4/5, and
            // ends at 5/5.
            totalEntries = dialog.files.size();
            processedEntries = 0;

			for (int i=0 ; i<dialog.files.size() && dialog.running ; i++)
			{
				addToArchive(writer, new File((String) dialog.files.get(i)), "");
			}			
			
			// Reached only when every entry was written without an exception. A cancel also lands
			// here, so failed stays false for it.
			dialog.failed = false;
		} catch (Exception e) {
			dialog.failed = true;
			dialog.errorMessage = e.getMessage();
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			dialog.failed = true;
			dialog.errorMessage = e.getMessage();
			e.printStackTrace();
		} finally {
			// The writer is closed on success, failure and cancel alike. A failed close leaves the
			// archive without its end, so it fails the run; an earlier error keeps its message.
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					if (!dialog.failed) {
						dialog.errorMessage = e.getMessage();
					}
					dialog.failed = true;
				}
			}
		}
		dialog.running = false;

		// The return value carries no meaning; success or failure lives in dialog.failed.
		return 0L;
	}

	/**
	 * Caches the 4096-byte copy buffer between files under a weak reference. The garbage collector
	 * may free it, and a new one is then allocated.
	 */
	private WeakReference<?> bufferRef = null;

	/**
	 * Add (recursively) file to the archive
	 * 
	 * @param writer
	 *            ArchiveWriter
	 * @param addedFile
	 *            File to add
	 * @param path
	 *            Entry path
	 * @throws IOException
	 */
	@SuppressWarnings("resource")
	private void addToArchive(ArchiveWriter writer, File addedFile, String path) throws IOException {
		if (dialog.running) {
			// Counted when the entry is reached, before its data, so the file being copied is
			// already included in the count.
			processedEntries++;

			currentBytes = 0;
			currentName = addedFile.getName();
			currentSize = addedFile.length();
			// Byte count 0 is published first, so the bar resets for each new entry.
			publishProgress(currentSize, currentBytes, totalEntries, processedEntries);
			if (!addedFile.isDirectory()) {
				// Entry names are relative and joined with '/'. Example: path "docs" and file
				// "a.txt" give "docs/a.txt"; at top level the name is just "a.txt".
				String entryPath = (path.length() == 0) ? addedFile.getName() : path + "/" + addedFile.getName();
				ZipArchiveEntry entry = new ZipArchiveEntry(entryPath);
				entry.setTime(addedFile.lastModified());
				writer.putArchiveEntry(entry);

				FileInputStream fis = new FileInputStream(addedFile);
				byte[] data = bufferRef == null ? null : (byte[]) bufferRef.get();
				if (data == null) {
					data = new byte[4096];
				}
				// A fresh weak reference is made only when a new buffer was allocated, so a
				// surviving buffer keeps its existing reference.
				if (bufferRef == null || data != bufferRef.get()) {
					bufferRef = new WeakReference<byte[]>(data);
				}
				int nRead = 0;
				try {
					// The running flag is checked after each read, so a cancel stops within one
					// 4096-byte chunk. That chunk is dropped, and the entry holds only the bytes
					// already written.
					while ((nRead = fis.read(data)) != -1 && dialog.running) {
						writer.write(data, 0, nRead);
						currentBytes += nRead;
						publishProgress(currentSize, currentBytes, totalEntries, processedEntries);
					}
				} finally {
					// The input stream is closed in finally, so a failed write cannot leave the
					// file open.
					fis.close();
				}
			} else {
				String dirName = (path.length() == 0) ? addedFile.getName() : path + "/" + addedFile.getName();

				// The trailing '/' is the zip convention that marks the entry as a folder.
				ZipArchiveEntry entry = new ZipArchiveEntry(dirName + '/');
				entry.setTime(addedFile.lastModified());
				writer.putArchiveEntry(entry);

				File[] files = addedFile.listFiles();
				// A folder that can't be listed is stored as an empty folder entry.
				if (files == null) {
					files = new File[0];
				}
				// Children are added to the total before the recursion, so the overall progress
				// rate shrinks as folders open.
				totalEntries += files.length;
				for (int i = 0; i < files.length; i++) {
					addToArchive(writer, files[i], dirName);
				}
			}
		}
	}

	@Override
	protected Long doInBackground(final Object... args) {
		return this.compress();
	}

	@Override
	protected void onCancelled() {
		// Only clears the shared flag; the background loops see it and unwind, and the writer is
		// still closed in compress's finally.
		dialog.running = false;
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(final Long result) {
		super.onPostExecute(result);
		dialog.running = false;
		dialog.cancelButton.setText(context.getString(R.string.close_btn));

		// Both outcomes close the dialog; the error text is toasted only on failure or cancel.
		if (dialog.failed || isCancelled()) {
			dialog.cancel();
			Context context = dialog.getContext();
			Toast.makeText(context, dialog.errorMessage, Toast.LENGTH_SHORT).show();
		} else {
			dialog.cancel();
		}
	}

	@Override
	protected void onProgressUpdate(Long... values) {
		super.onProgressUpdate(values);

		// Values are size, bytes done, total entries and entries done, in that order.
		String text = "";
		// A zero-length file would divide by zero, so the label is then left empty. Example: 1024
		// of 4096 bytes gives 25, shown as "name (25)%".
		if (values[0] > 0) {
			double percent = ((double) values[1] / (double) values[0]) * 100;
			dialog.progressBar.setProgress((int) percent);
			text = String.format("%s (%d)%%", currentName, (int) percent);
		}
		dialog.infoText.setText(text);

		text = "";
		if (values[2] > 0) {
			double percent = ((double) values[3] / (double) values[2]) * 100;
			dialog.subProgressBar.setProgress((int) percent);
			// Shows the archive name with the counts, for example "out.zip (3/5)".
			text = String.format("%s (%d/%d)", archiveName, values[3], values[2]);
		}
		dialog.subInfoText.setText(text);
	}

}
