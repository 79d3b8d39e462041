/*
 * Unpacks owner.archiveFile into owner.destination on a worker thread, choosing the format from
 * owner.type and driving two progress bars in the owner dialog. doInBackground sends the work to
 * one extract method per format. Each method fills the shared fields fileName, currentName,
 * totalCount, doneCount, entryTotal and entryDone and passes them to publishProgress, and
 * onProgressUpdate turns them into a per-entry and a per-archive percentage. Zip, jar, rar and tar
 * entry paths go through checkInsideDestination before anything is created for them. The outcome
 * is left in owner.failed and owner.errorMessage, which onPostExecute reads to enable Open, close
 * with a toast, or ask for a password through PasswordCallback.
 */
package org.test.flashtest.browser.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.GZIPInputStream;

import com.github.junrar.Archive;
import com.github.junrar.exception.RarException;
import net.lingala.zip4j.model.FileHeader;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipEncoding;
import org.apache.commons.compress.archivers.zip.ZipEncodingHelper;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.io.input.CloseShieldInputStream;

import org.sellatec.filemanager.R;
import org.test.flashtest.lib.compress.archive.format.zip.crypto.EncryptedZipFile;
import org.test.flashtest.lib.compress.archive.format.zip.crypto.PasswordException;
import org.test.flashtest.lib.alz.AlzArchive;
import org.test.flashtest.lib.alz.AlzEntry;
import org.test.flashtest.lib.alz.AlzError;
import org.test.flashtest.lib.alz.AlzFile;

/**
 * Extracts an archive into the destination folder and reports the progress
 *
 */
final class ExtractTask extends AsyncTask<Object, Long, Long> {
	/**
	 * owner supplies the inputs (type, archiveFile, destination, password, charsetName) and receives the
	 * outcome in failed and errorMessage, which onPostExecute reads.
	 */
	final ArchiveProgressDialog owner;
	private Context context = null;
	/**
	 * Maps each zip entry name read as Cp437 to the same raw bytes decoded in owner.charsetName;
	 * extractZip fills it, extractEntry reads it, and the finally in doInBackground clears it.
	 */
	private HashMap nameMap;
	/**
	 * Chunk size for the zip copy loops; the jar and tar loops use their own 4096-byte arrays.
	 */
	private int bufferSize = 1024;
	/**
	 * doneCount and totalCount count entries for the second bar, while entryDone and entryTotal
	 * count bytes of the current entry for the first; they are always published in the order
	 * entryTotal, entryDone, totalCount, doneCount, matching progress[0] to progress[3].
	 */
	private long doneCount;
	private long totalCount;
	private long entryTotal;
	private long entryDone;
	/**
	 * fileName labels the archive line, and currentName labels the entry line in onProgressUpdate.
	 */
	private String fileName;
	private String currentName;
	private String encoding = null;
	/**
	 * Collects the raw name bytes of every zip entry in extractZip and is closed when
	 * doInBackground ends.
	 */
	private ByteArrayOutputStream buffer;

	/**
	 * Constructor
	 * 
	 * @param owner
	 * @param context
	 */
	public ExtractTask(ArchiveProgressDialog owner, Context context) {
		super();
		this.owner = owner;
		this.context = context;
		buffer = new ByteArrayOutputStream();
		nameMap = new HashMap();
	}

	/**
	 * Makes sure that an entry file lies inside the destination folder
	 * 
	 * @throws IOException
	 */
	private void checkInsideDestination(File file) throws IOException {
		// Canonical paths resolve ".." and symlinks, so destination /sdcard/out with entry "../x"
		// gives /sdcard/x, which fails the test. The prefix carries a trailing separator so that a
		// sibling such as /sdcard/outside is not taken as inside /sdcard/out.
		String basePath = owner.destination.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
			throw new IOException("Entry is outside the target folder: " + file.getPath());
		}
	}

	@Override
	protected final Long doInBackground(Object... arg0) {
		// The result is always 0. Success or failure is reported through owner.failed and
		// owner.errorMessage instead.
		Long rc = (long) 0;
		// A task cancelled before it starts returns without setting owner.running.
		if (isCancelled()) {
			return rc;
		} else {
			try {
				// extractZip and extractRar check this flag between entries, so clearing it stops
				// them after the current entry.
				owner.running = true;

				if (owner.type == 80) {
					// zip: check password
					if (!TextUtils.isEmpty(owner.password)) {
						fileName = owner.archiveFile.getName();

						// The first pass only counts entries and notes whether any header has the
						// UTF-8 flag and whether any is encrypted; the count becomes totalCount
						// for the second pass.
						EncryptedZipFile zipFile = new EncryptedZipFile(owner.archiveFile);
						Enumeration allEntries = zipFile.entries();
						boolean utf8 = false;
						boolean pw = false;

						int entryCount = 0;
						while (allEntries.hasMoreElements()) {
							FileHeader entry = (FileHeader)allEntries.nextElement();
							entryCount++;
							
							if (!utf8) {
								utf8 = entry.isFileNameUTF8Encoded();
							}
							if (!pw) {
								pw = entry.isEncrypted();
							}
						}
						if (pw) {
							// When no header carries the UTF-8 flag, the file is reopened so names
							// are decoded in the charset chosen by the user.
							if (!utf8) {
								//non utf8 names: reopen with the chosen encoding
								zipFile.close();
								encoding = owner.charsetName;
								zipFile = new EncryptedZipFile(owner.archiveFile, encoding);
							}
							// getBytes uses the platform default charset to turn the password into
							// key bytes.
							zipFile.setPassword(owner.password.getBytes());

							totalCount = entryCount;
							doneCount = 0;
							//try again
							allEntries = zipFile.entries();
							while (allEntries.hasMoreElements()) {
								doneCount++;
								// A zero entryTotal makes onProgressUpdate blank the entry line
								// until the first bytes of this entry are written.
								entryTotal = entryDone = 0;
								publishProgress(entryTotal, entryDone, totalCount, doneCount);

								FileHeader entry = (FileHeader)allEntries.nextElement();
								
								//create file
								String strName = entry.getFileName();
								// A name ending in "/" is treated as a directory even when the
								// header does not mark it as one.
								boolean isDir = strName.endsWith("/");
								currentName = strName;
								File compressFile = new File(owner.destination + "/" + strName);
								checkInsideDestination(compressFile);
								Log.d("SwfViewer","unCompressFile:"+compressFile);

								if (entry.isDirectory() || isDir) {
									//create directory
									compressFile.mkdirs();
								} else {
									if (!compressFile.getParentFile().exists()) {
										compressFile.getParentFile().mkdirs();
									}
									OutputStream out = null;
									InputStream in = null;
									// The uncompressed size is the denominator of the entry
									// percentage.
									entryTotal = entry.getUncompressedSize();
									// The output stream is opened before the try, so a failing
									// getInputStream still reaches the finally that closes it.
									out = new FileOutputStream(compressFile);
									try {
										in = zipFile.getInputStream(entry);
										byte[] buf = new byte[bufferSize];

										int size = 0;
										// The copy ends when read returns 0 or -1.
										while ((size = in.read(buf)) > 0) {
											out.write(buf, 0, size);
											entryDone += size;
											publishProgress(entryTotal, entryDone, totalCount, doneCount);
										}
									} finally {
										if (in != null) in.close();
										out.close();
									}
		           					publishProgress(entryTotal, entryDone, totalCount, doneCount);
								}
							}
							zipFile.close();
						} else {
							//do not have password protection!
							zipFile.close();
							extractZip();
						}
					} else {

						// Returns before owner.failed is set; onPostExecute then prompts for a
						// password if owner.encrypted is set and no password is held.
						if (ArchiveProgressDialog.hasEncryptedEntry(owner)) {
							return rc;
						}
						extractZip();
					}
				} else if (owner.type == 82) {
					// rar
					extractRar();
				} else if (owner.type == 81) {
					// jar
					extractJar();
				} else if (owner.type == 83) {
					// tar
					extractTar();
				} else if (owner.type == 84) {
					// tar.gz
					extractTarGz();
				} else if (owner.type == 85) {
					// alz
					extractAlz();
				}
				// false means success, so onPostExecute enables the Open button. true makes it
				// close the dialog and toast owner.errorMessage.
				owner.failed = false;
			} catch (PasswordException e) {
				// A wrong or missing zip password is reported with a localized message instead of
				// the exception text.
				owner.failed = true;
				owner.errorMessage = owner.context.getString(R.string.password_miss);
				e.printStackTrace();
			} catch (Exception e) {
				owner.failed = true;
				owner.errorMessage = e.getMessage();
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				// OutOfMemoryError is an Error, not an Exception, so it needs its own catch to
				// still mark the task as failed.
				owner.failed = true;
				owner.errorMessage = e.getMessage();
				e.printStackTrace();
			} finally {
				// Runs on success and on every caught failure, so nameMap never carries names into
				// a later run.
				nameMap.clear();
				try {
					buffer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return rc;
	}

	/**
	 * Extract Entry which will be called both when using a
	 * non utf8 local encoding and when using default or wanted UTF-8.
	 * throws IOException
	 *  
	 */
	private void extractEntry(ZipFile za, ZipArchiveEntry ze)
	throws IOException
	{
		//create file
		String strName = ze.getName();
		// isDir can only turn true for names found in nameMap; otherwise directories are
		// recognized by ze.isDirectory() alone.
		boolean isDir = false;
		// nameMap has entries only when extractZip took the non-UTF-8 path.
		if (nameMap.containsKey(strName)) {
			strName = (String)nameMap.get(strName);
			isDir = strName.endsWith("/");
		}
		currentName = strName;
		File compressFile = new File(owner.destination + "/" + strName);
		checkInsideDestination(compressFile);
		Log.d("SwfViewer","unCompressFile:"+compressFile);

		if (ze.isDirectory() || isDir) {
			//create directory
			compressFile.mkdirs();
		} else {
			if (!compressFile.getParentFile().exists()) {
				compressFile.getParentFile().mkdirs();
			}
			OutputStream out = null;
			InputStream in = null;
			// getSize returns -1 when the size is unknown, and onProgressUpdate then leaves the
			// entry bar as it was and blanks its text.
			entryTotal = ze.getSize();
			out = new FileOutputStream(compressFile);
			try {
				in = za.getInputStream(ze);
				byte[] buf = new byte[bufferSize];

				int size = 0;
				while ((size = in.read(buf)) > 0) {
					out.write(buf, 0, size);
					entryDone += size;
					publishProgress(entryTotal, entryDone, totalCount, doneCount);
				}
			} finally {
				if (in != null) in.close();
				out.close();
			}
   			publishProgress(entryTotal, entryDone, totalCount, doneCount);
		}
	}

	/**
	 * Extract ZIP
	 * 
	 * @throws IOException
	 */
	private void extractZip() throws IOException
	{
		List headers = new ArrayList();
		fileName = owner.archiveFile.getName();


		// Names without the UTF-8 flag are read as Cp437, one char per byte, so each stays distinct
		// until nameMap decodes it in the charset chosen.
		ZipFile za = ZipFile.builder().setFile(owner.archiveFile).setCharset("Cp437").get();

		// Iterate through the contents of a ZIP file
		Enumeration files = za.getEntries();
		boolean utf8 = false;
		while (files.hasMoreElements())
		{
			ZipArchiveEntry entry = (ZipArchiveEntry) files.nextElement();
			headers.add(entry);
			Log.d("SwfViewer",entry.getName());

			// The flag is overwritten for each entry, so after the loop it holds the last entry's
			// flag and stays false for an empty archive.
			utf8 = entry.getGeneralPurposeBit().usesUTF8ForNames();
			
			buffer.write(entry.getRawName());

		}
		//for non-utf8 encoding detect the right decoder
		if (!utf8) {
			encoding = owner.charsetName;
			Log.d("SwfViewer","encoding-->"+encoding);
			try {
				// An unknown charset name throws here; the exception is logged and entries without
				// a mapping keep their Cp437 names.
				ZipEncoding byteDecoder = ZipEncodingHelper.getZipEncoding(encoding);
				for (int q = 0; q < headers.size(); q++) {
					ZipArchiveEntry zip = (ZipArchiveEntry)headers.get(q);
					nameMap.put(zip.getName(), byteDecoder.decode(zip.getRawName()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		totalCount = headers.size();
		doneCount = 0;

		// Extraction runs in header order, with doneCount advanced before each entry so the
		// archive line reads 1/N for the first one.
		for (int q = 0; q < headers.size() && owner.running ; q++){
			doneCount++;
			entryTotal = entryDone = 0;
			publishProgress(entryTotal, entryDone, totalCount, doneCount);
			extractEntry(za, (ZipArchiveEntry)headers.get(q));
		}
		// closeQuietly drops any error on close, so extraction that has finished is not reported
		// as failed.
		ZipFile.closeQuietly(za);
		headers.clear();
	}

	/**
	 * Extract RAR
	 * 
	 * @throws IOException
	 * @throws RarException
	 */
	private void extractRar() throws IOException, RarException
	{
		fileName = owner.archiveFile.getName();

		Archive rarFile = new Archive(owner.archiveFile);
		List rarEntries = rarFile.getFileHeaders();

		totalCount = rarEntries.size();
		doneCount = 0;
		for (int i = 0; i < rarEntries.size() && owner.running; i++){
			doneCount++;
			// junrar writes a whole entry in one call, so the entry bar is set to 0 of 100 before
			// it and 1 of 1 after it, showing 0% then 100%.
			entryDone = 0;
			entryTotal = 100;

			com.github.junrar.rarfile.FileHeader rarEntry = (com.github.junrar.rarfile.FileHeader)rarEntries.get(i);
			FileOutputStream fos;
			try {
				String contentFolderPath = owner.destination.getAbsolutePath();
				// The Unicode name is preferred; the plain name is used when it is null or empty.
				String fileName = rarEntry.getFileNameW();
				if (fileName == null || fileName.length() == 0)
					fileName = rarEntry.getFileNameString();
				
				// A leading "/" is not doubled, and backslashes become "/" so names stored with
				// Windows separators create nested folders.
				String strFile = contentFolderPath + (fileName.startsWith("/") ? fileName : "/" + fileName);
				strFile = strFile.replace("\\", "/");
				File file = new File(strFile);
				checkInsideDestination(file);
				currentName = file.getName();
               	publishProgress(entryTotal, entryDone, totalCount, doneCount);
                if(rarEntry.isDirectory())
                {
                    //direkotri
                    if(!file.exists())
                        file.mkdirs();
                } else
                {
                    //dosya
                    if(!file.getParentFile().exists())
                    	file.getParentFile().mkdirs();
                    fos = new FileOutputStream(file);
                    rarFile.extractFile(rarEntry, fos);
                    fos.flush();
                    fos.close(); 
                }
            } catch(IOException e) {
            	e.printStackTrace();
            }
			entryTotal = 1;
			entryDone = 1;
			publishProgress(entryTotal, entryDone, totalCount, doneCount);
		}
		rarFile.close();
		if (rarEntries != null) {
			rarEntries.clear();
		}
	}

	/**
	 * Extract JAR
	 */
	private void extractJar() throws IOException {
		fileName = owner.archiveFile.getName();

		JarFile jarFile = new JarFile(owner.archiveFile);
		// size() gives the entry count up front, so the archive line shows a true N.
		totalCount = jarFile.size();
		doneCount = 0;
		for (Enumeration  ent = jarFile.entries(); ent.hasMoreElements();) {
			doneCount++;
			entryDone = 0;
			// Directory entries keep these values, so their entry line shows 0%.
			entryTotal = 100;

			JarEntry jarEntry = (JarEntry) ent.nextElement();
			currentName = jarEntry.getName();

			if (!jarEntry.isDirectory()) {
				// getSize can be -1 for an unknown size, which leaves the entry percentage blank.
				entryTotal = jarEntry.getSize();
				File newFile = new File(owner.destination, jarEntry.getName());
				checkInsideDestination(newFile);
				newFile.getParentFile().mkdirs();

				InputStream getJarEntryIS = jarFile.getInputStream(jarEntry);
				BufferedOutputStream newFileOS = new BufferedOutputStream(new FileOutputStream(newFile));
				// This local array hides the buffer field inside the loop.
				byte buffer[] = new byte[4096];
				while (true) {
					int ret = getJarEntryIS.read(buffer);
					if (ret == -1) {
						break;
					}
					newFileOS.write(buffer, 0, ret);

					entryDone += ret;
					publishProgress(entryTotal, entryDone, totalCount, doneCount);
				}
				newFileOS.flush();
				getJarEntryIS.close();
				newFileOS.close();
			} else {
				File newDir = new File(owner.destination, jarEntry.getName());
				checkInsideDestination(newDir);
				newDir.mkdirs();
			}
			publishProgress(entryTotal, entryDone, totalCount, doneCount);
		}
		jarFile.close();
	}


	/**
	 * Extract TAR
	 */
	private void extractTar() throws IOException {
		fileName = owner.archiveFile.getName();

		TarArchiveInputStream tarFile = new TarArchiveInputStream(new FileInputStream(owner.archiveFile));
		// A tar stream has no entry count up front, so totalCount starts at 1 and grows with
		// doneCount; after three entries the bar reads 3 of 4, or 75%, and reaches 100% only when
		// both are set equal after the last entry.
		totalCount = 1;
		doneCount = 0;

		while (true) {
			TarArchiveEntry entry = tarFile.getNextEntry();
			if (entry == null) 
				break;
			File newFile = new File(owner.destination, entry.getName());
			checkInsideDestination(newFile);
			// The path is built under owner.destination, so getParentFile is not null here.
			File parentFile = newFile.getParentFile();

			entryDone = 0;
			entryTotal = entry.getSize();
			currentName = newFile.getName();
			publishProgress(entryTotal, entryDone, totalCount, doneCount);

			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
			if (entry.isDirectory()) {
				newFile.mkdirs();
			} else {
				FileOutputStream out = new FileOutputStream(newFile);
				InputStream in = null;
				try {
					in = CloseShieldInputStream.wrap(tarFile);
					byte[] buf = new byte[4096];
					int size = 0;
					while ((size = in.read(buf)) != -1) {
						out.write(buf, 0, size);
						entryDone += size;
						publishProgress(entryTotal, entryDone, totalCount, doneCount);
					}
					in.close();
				} finally {
					if (in != null) in.close();
					out.close();
				}
			}
			doneCount++;
			totalCount++;
			publishProgress(entryTotal, entryDone, totalCount, doneCount);
		}
		tarFile.close();
		// Makes both counts equal so the archive bar ends at 100%.
		doneCount = totalCount;
		publishProgress(entryTotal, entryDone, totalCount, doneCount);
	}

	/**
	 * Extract TAR.GZ
	 */
	private void extractTarGz() throws IOException {
		fileName = owner.archiveFile.getName();

		// Same steps as extractTar, with a gzip layer under the tar reader.
		TarArchiveInputStream tarFile = new TarArchiveInputStream(new GZIPInputStream(new FileInputStream(owner.archiveFile)));
		totalCount = 1;
		doneCount = 0;

		while (true) {
			TarArchiveEntry entry = tarFile.getNextEntry();
			if (entry == null) 
				break;
			File newFile = new File(owner.destination, entry.getName());
			checkInsideDestination(newFile);
			File parentFile = newFile.getParentFile();

			entryDone = 0;
			entryTotal = entry.getSize();
			currentName = newFile.getName();
			publishProgress(entryTotal, entryDone, totalCount, doneCount);

			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
			if (entry.isDirectory()) {
				newFile.mkdirs();
			} else {
				FileOutputStream out = new FileOutputStream(newFile);
				InputStream in = null;
				try {
					in = CloseShieldInputStream.wrap(tarFile);
					byte[] buf = new byte[4096];
					int size = 0;
					while ((size = in.read(buf)) != -1) {
						out.write(buf, 0, size);
						entryDone += size;
						publishProgress(entryTotal, entryDone, totalCount, doneCount);
					}
					in.close();
				} finally {
					if (in != null) in.close();
					out.close();
				}
			}
			doneCount++;
			totalCount++;
			publishProgress(entryTotal, entryDone, totalCount, doneCount);
		}
		tarFile.close();
		doneCount = totalCount;
		publishProgress(entryTotal, entryDone, totalCount, doneCount);
	}

	/**
	 * Extract ALZ
	 */
	private void extractAlz() throws IOException {
		fileName = owner.archiveFile.getName();
		// In a new task the counters are still zero here, so both text lines are blanked until the
		// entry count is known.
		publishProgress(entryTotal, entryDone, totalCount, doneCount);

		AlzArchive alzArchive = new AlzArchive();
		// extract writes each entry under this path; unlike the other formats, no
		// checkInsideDestination call is made here.
		alzArchive.outputPath = owner.destination.getAbsolutePath();
		alzArchive.entries.clear();

		AlzFile alzFile = null;

		try {
			alzFile = new AlzFile(owner.archiveFile.getAbsolutePath());
			if(!alzArchive.open(alzFile))
			{
				// A corrupted file is still extracted as far as possible. Other open errors fail the
				// task with nothing extracted.
				if (alzArchive.getError() != AlzError.ERR_CORRUPTED_FILE) {
					Log.d("SwfViewer",String.format("file open error : %s\n", owner.archiveFile.getAbsolutePath()));
					Log.d("SwfViewer",String.format("err code(%d) (%s)\n", 
							alzArchive.getErrorCode(), alzArchive.getErrorMessage()));
					throw new IOException(alzArchive.getErrorMessage());
				} else {
					Log.d("SwfViewer","It's corrupted file.");
				}
			}
			// Only a password already held by alzArchive is applied. Without one, extraction goes
			// on without it.
			if(alzArchive.isPasswordProtected())
			{
				if(alzArchive.password.length() > 0)
				{
					alzArchive.setPassword(alzArchive.password);
				}
				else
				{
					Log.d("SwfViewer", "Enter Password:");
				}
			}

			// The entry list is filled by open, including for a file that open reported as
			// corrupted.
			totalCount = alzArchive.entries.size();
			doneCount = 0;
			for(int i=0; i<alzArchive.entries.size(); i++){
				doneCount++;
				AlzEntry entry = (AlzEntry)alzArchive.entries.get(i);
				entryDone = 0;
				entryTotal = entry.size;
				currentName = entry.name;
				publishProgress(entryTotal, entryDone, totalCount, doneCount);

				Log.d("SwfViewer", entry.name + "Start Extract ");
				// A false result stops at this entry and fails the task with the archive's
				// message, leaving later entries unextracted.
				if(!alzArchive.extract(alzFile, alzArchive.outputPath, entry))
				{
					Log.d("SwfViewer", "fail");
					throw new IOException(alzArchive.getErrorMessage());
				}
				else
				{
					Log.d("SwfViewer", "success");
				}
				// Progress is not streamed from extract, so the entry is shown as complete only
				// after it returns.
				entryDone = entryTotal;
				publishProgress(entryTotal, entryDone, totalCount, doneCount);
			}
			doneCount = totalCount;
			publishProgress(entryTotal, entryDone, totalCount, doneCount);
		} catch(Exception e) {
			e.printStackTrace();
			// Rethrown so doInBackground records failed and errorMessage; the finally still closes
			// alzFile.
			throw e;
		} finally {
			if(alzFile != null) {
				try {
					alzFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected final void onPostExecute(Long result) {
		super.onPostExecute(result);
		// Clearing running here marks the dialog as idle, and the cancel button is relabeled as a
		// close button.
		owner.running = false;
		owner.cancelButton.setText(context.getString(R.string.close_btn));

		// A failure or cancellation closes the dialog and shows owner.errorMessage. This is checked
		// before the password prompt.
		if (owner.failed || isCancelled()) {
			owner.cancel();
			Toast.makeText(owner.getContext(), owner.errorMessage, Toast.LENGTH_SHORT).show();
		} else if (owner.encrypted && TextUtils.isEmpty(owner.password)) {
			//ask for Password for first time
			Context context = owner.context;
			// PasswordCallback receives the typed text and either closes the dialog or starts a
			// new task with it.
			DialogHelper.showInputDialog(owner.context, 
					context.getString(R.string.title_inputpassword), 
					context.getString(R.string.msg_inputpassword), 
					"", "", new PasswordCallback(this));
		} else {
			// Reached on success, and also when a zip turned out to need no password.
			owner.openButton.setEnabled(true);
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected final void onProgressUpdate(Long... progress) {
		super.onProgressUpdate(progress);

		double percent = 0;
		String strMsg = "";

		// With entryTotal 2048 and entryDone 512 the bar gets 25 and the text reads "name (25)%";
		// a zero or negative total leaves the bar unchanged and clears the text.
		if(progress[0] > 0)
		{
			percent = 100 * ((double)progress[1] / (double)progress[0]);
			owner.progress1.setProgress((int) percent);
			strMsg = String.format("%s (%d)%%", currentName, (int)percent);
		}
		owner.infoText1.setText(strMsg);

		percent = 0;
		strMsg = "";

		// With doneCount 3 and totalCount 10 the archive bar gets 30 and the text reads
		// "archive.zip (3/10)".
		if(progress[2] > 0)
		{
			percent = 100 * ((double)progress[3] / (double)progress[2]);
			owner.progress2.setProgress((int) percent);
			strMsg = String.format("%s (%d/%d)", fileName, progress[3], progress[2]);
		}
		owner.infoText2.setText(strMsg);
	}
}
