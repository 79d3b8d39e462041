/*
 * Static helpers for a file browser: they open a file by sending a view intent to another app or
 * to an in-app viewer, read metadata into display text, decode downsampled bitmaps, and do
 * file-system chores like renaming, creating and recursively deleting, checking names and placing
 * .nomedia markers. Most open methods share one pattern: build the intent, start it, record the
 * file in history only after the start call returns, and toast when no activity can handle it. The
 * Settings singleton holds the flags that choose between in-app viewers and the generic view
 * intent. History entries go to OpenFileTask on the application worker.
 */
package org.test.flashtest.fileutil;

import metadata.audio.FileSummary;
import metadata.document.parser.core.reader.FileDescriptionReader;
import metadata.image.ImageDetails;
import app.cache.MetadataLoader;
import metadata.video.stream.StreamMetadataReader;
import app.mediainfo.WmaHeaderParser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.TreeMap;

import de.java2html.javasource.JavaSource;
import de.java2html.options.JavaSourceConversionOptions;

import org.apache.sanselan.ImageInfo;
import org.apache.sanselan.Sanselan;
import org.apache.sanselan.common.IImageMetadata;
import org.sellatec.filemanager.R;
import org.test.flashtest.ImageViewerApp;
import org.test.flashtest.pref.StoragePaths;
import org.test.flashtest.state.Settings;
import org.test.flashtest.viewer.AniImageViewerActivity;
import org.test.flashtest.viewer.WebViewActivity;
import org.test.flashtest.viewer.text.LongText.ActText;
import org.test.flashtest.viewer.text.syntax.MarkedTextWriter;
import org.test.flashtest.viewer.text.syntax.TextParser;

/**
 *  file helper class
 *
 */
public final class FileHelper {

	/**
	 * Must stay sorted in ascending String.compareTo order and in lower case, because isCodeFile
	 * binary-searches it; an entry added out of order may never be found.
	 */
	private static String[] codeExtensions = { "asp", "c", "cpp", "cs", "css", "h", "java", "js", "jsp", "php" };

	/**
	 * Decodes an image file scaled down so that neither side exceeds dstWidth.
	 */
	public static Bitmap decodeScaledBitmap(String pathName, int dstWidth) {
		// Decode image size only
		BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass: with inJustDecodeBounds set, decodeFile fills only outWidth and outHeight
		// and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);

		// decode with sample size
		int sampleSize = 1;
		// Both sides are divided by dstWidth, so dstWidth must be positive. Example: a 1000x600
		// image with dstWidth 300 gives max(1000/300+1, 600/300+1) = max(4, 3) = 4, decoding about
		// 250x150.
		if (options.outWidth > dstWidth || options.outHeight > dstWidth) {
			sampleSize = Math.max(options.outWidth / dstWidth + 1, options.outHeight / dstWidth + 1);
		}
		// The same options object is reused, so the bounds flag must be cleared here or the second
		// call would again return no bitmap.
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(pathName, options);
	}

	/**
	 * get thumb nail of video
	 */
	public static Bitmap getVideoThumbnail(String filePath, Activity activity) {
		// Stays null when the media store has no row for this exact path or the thumbnail lookup
		// returns none.
		Bitmap thumbnail = null;

		String[] projection = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME };
		// The DATA column is compared with the exact path string, so a path written differently
		// from the indexed one finds no row.
		String selection = MediaStore.Video.Media.DATA + "=?";
		String[] selectionArgs = { filePath };

		String sortOrder = MediaStore.Video.Media.BUCKET_DISPLAY_NAME;

		// managedQuery ties the cursor to the activity's lifecycle; only the first matching row is
		// read.
		Cursor cursor = activity.managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);
		if (cursor != null && cursor.moveToFirst()) {
			Log.d("SwfViewer", cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
			long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
			// MICRO_KIND asks the media store for its smallest thumbnail size, looked up by the
			// row id.
			thumbnail = MediaStore.Video.Thumbnails.getThumbnail(activity.getContentResolver(), id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
			if (thumbnail != null) {
				Log.d("SwfViewer", "w=" + thumbnail.getWidth() + ",h=" + thumbnail.getHeight());
			}
			cursor.close();
		}
		return thumbnail;
	}

	/**
	 * Returns the lower-case extension of a file, or an empty string for directories and files without one.
	 */
	public static String getFileExtension(File file) {
		// Examples: "Photo.JPG" gives "jpg", "a.tar.gz" gives "gz", "notes." and "README" give "",
		// and ".profile" gives "profile" since a dot at index 0 still counts.
		String extension = "";
		String name = file.getName();
		int pos = name.lastIndexOf('.');
		// Directories give "" even when their name contains a dot.
		if (file.isDirectory()) {
			extension = "";
		} else if (pos >= 0 && pos < name.length() - 1) {
			extension = name.substring(pos + 1).toLowerCase();
		}
		return extension;
	}

	/**
	 * get string for fileInfo
	 */
	public static String getFileInfo(File file, String fileExt, int type, Context context) {
		// Stays empty for any type and extension no branch handles, and keeps its last assigned
		// value when a reader throws.
		String info = "";

		try {
			// The numeric type codes are tested in this order before each branch's extension
			// checks, so a file matching an earlier branch never reaches a later one.
			if (type == 32) {
				// The document reader exposes its result through its public text field.
				FileDescriptionReader reader = new FileDescriptionReader(file, context);
				info = reader.text;
			} else if (type == 48 || type == 51 || type == 49
					|| fileExt.equals("flac") || fileExt.equals("ape") || fileExt.equals("mpc")) {
				info = FileSummary.read(file).toString();
			} else if (type == 64 || type == 65 || fileExt.equals("k3g")) {
				// The map-based branches share one shape: the reader fills a TreeMap and the
				// entries are printed in sorted key order as "key : value" lines, skipping empty
				// values. Example: {Artist=X, Album=} yields just "Artist : X" plus a line break.
				TreeMap<String, String> metaInfoMap = new TreeMap<String, String>();
				MetadataLoader meta = new MetadataLoader();
				meta.load(file, metaInfoMap);
				StringBuffer sb = new StringBuffer(50);
				for (String key : metaInfoMap.keySet()) {
					String value = metaInfoMap.get(key);
					if (value.length() > 0) {
						sb.append(key).append(" : ").append(value).append("\n");
					}
				}
				info = sb.toString();
			} else if (type == 50 || type == 69) {
				// Same TreeMap formatting as above, filled by the header parser instead.
				TreeMap<String, String> metaInfoMap = new TreeMap<String, String>();
				WmaHeaderParser wmaHeader = new WmaHeaderParser();
				wmaHeader.parse(file, metaInfoMap);
				StringBuffer sb = new StringBuffer(50);
				for (String key : metaInfoMap.keySet()) {
					String value = metaInfoMap.get(key);
					if (value.length() > 0) {
						sb.append(key).append(" : ").append(value).append("\n");
					}
				}
				info = sb.toString();
			} else if (type == 67) {
				// Same TreeMap formatting again, filled by the stream reader.
				TreeMap<String, String> metaInfoMap = new TreeMap<String, String>();
				StreamMetadataReader reader = new StreamMetadataReader();
				reader.read(file, metaInfoMap);
				StringBuffer sb = new StringBuffer(50);
				for (String key : metaInfoMap.keySet()) {
					String value = metaInfoMap.get(key);
					if (value.length() > 0) {
						sb.append(key).append(" : ").append(value).append("\n");
					}
				}
				info = sb.toString();
			} else {
				boolean isImage = false;
				IImageMetadata metadata = null;
				if (type == 17) {
					isImage = true;
					metadata = Sanselan.getMetadata(file);

				} else if (type == 18) {
					isImage = true;
					metadata = Sanselan.getMetadata(file);
				} else if (fileExt.equals("tif") || fileExt.equals("tiff")) {
					isImage = true;
					metadata = Sanselan.getMetadata(file);
				}
				// Only the three branches above mark an image, so any other type gives an empty
				// result. The image info comes first and the metadata text is appended after it.
				if (isImage) {
					// Sanselan is read a second time for the size and format info; a null result
					// leaves only the metadata text.
					ImageInfo imgInfo = Sanselan.getImageInfo(file, null);
					if (imgInfo != null) {
						Log.d("SwfViewer", imgInfo.toString());
						info = ImageDetails.getConciseInformation(imgInfo);
					} else {
						info = "";
					}
					if (metadata != null) {
						Log.d("SwfViewer", metadata.toString());
						info += metadata.toString();
					}
				} else {
					info = "";
				}
			}
		} catch (Exception e) {
			// Errors as well as Exceptions are caught, so a decoder running out of memory still
			// lets the method return the text built so far.
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		// A non-empty result is prefixed with two line breaks; an empty one is returned as is.
		if (info.length() > 0) {
			info = "\n\n" + info;
		}
		return info;
	}

	/**
	 * Find an available file name in the given directory by appending a number to the name.
	 * 
	 * @param name
	 *            base name
	 * @param fragStr
	 *            suffix appended after the name
	 * @param curDir
	 *            directory to check
	 * @return the name, or the name followed by a number, that no existing file uses
	 */
	public static String findAvailableName(String name, String fragStr, File curDir) {
		// Example: name "copy", fragStr ".txt", with copy.txt and copy1.txt present, tries
		// copy.txt, copy1.txt, then copy2.txt and returns "copy2". The suffix is not part of the
		// result, and each number is appended to name, not to the previous try.
		String tmpFilename = name;
		File checkFile;
		int i=0;
		// Only an existing regular file blocks a name; a directory with the same name does not.
		while ((checkFile = new File(curDir.getPath() + File.separator + tmpFilename + fragStr)).exists() && checkFile.isFile()) {
			// edit the filename
			tmpFilename = name+"" + ++i;
		}

		return tmpFilename;
	}

	public static InetAddress intToInetAddress(int hostAddress) {
		// The int holds the address lowest byte first: 0x0100A8C0 yields bytes C0, A8, 00, 01,
		// which is 192.168.0.1.
		byte[] addressBytes = { (byte) (0xff & hostAddress), (byte) (0xff & (hostAddress >> 8)), (byte) (0xff & (hostAddress >> 16)),
				(byte) (0xff & (hostAddress >> 24)) };

		InetAddress inetAddress = null;
		try {
			// getByAddress rejects only an illegal array length with UnknownHostException, and
			// four bytes is a legal IPv4 length.
			inetAddress = InetAddress.getByAddress(addressBytes);
		} catch (UnknownHostException e) {
			// this won't happen, but guard anyway.
		}
		return inetAddress;
	}

	/**
	 * This method calls Garbage Collection.
	 */
	public static void collectGarbage() {
		try {
			// System.gc is only a request; the runtime may ignore it.
			System.gc();
		} catch (Exception e) {
		}
	}

	/**
	 * This method shows an AlertDialog with application info.
	 */
	public static void showAppInfo(Context context) {
		// The version name from Settings is substituted into the msg_app_info format string.
		String message = String.format(context.getString(R.string.msg_app_info), Settings.getInstance().versionName);
		new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_info).setTitle(context.getString(R.string.app_name)).setMessage(message)
				.setPositiveButton(context.getString(R.string.ok_btn), new EmptyClickListener()).show();
	}

	/**
	 * This method opens an office file
	 */
	public static void openOfficeFile(Context context, File file, int type, boolean keepHistory) {
		// Only types 96, 97, 101, 102 and 103 get a data URI and MIME type; any other type starts
		// the intent with neither.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (96 == type || 97 == type) {
			intent.setDataAndType(Uri.fromFile(file), "text/txt");
		} else if (101 == type) {
			intent.setDataAndType(Uri.fromFile(file), "application/msword");
		} else if (102 == type) {
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-powerpoint");
		} else if (103 == type) {
			intent.setDataAndType(Uri.fromFile(file), "application/excel");
		}

		// NEW_TASK lets startActivity run from a Context that is not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			// History is recorded only when startActivity did not throw, so a file no app could
			// open is not listed.
			if (keepHistory) {
				addToHistory(file);
			}
		} catch (ActivityNotFoundException e) {
			ToastHelper.showNoLauncherToast(R.string.msg_no_found_launcher);
			e.printStackTrace();
		}
	}

	/**
	 * This method open a text file
	 */
	public static void openTextFile(final Context context, final File file, String encoding, boolean keepHistory) {
		BomAwareReader br = null;
		Writer fw = null;
		final String logicalName = file.getName().toLowerCase();
		// 1 if the file has a ".cs" extension, 0 otherwise
		int csFile = logicalName.lastIndexOf('.') >= 0 && logicalName.lastIndexOf('.') < logicalName.length() - 1
				&& logicalName.substring(logicalName.lastIndexOf('.') + 1).equals("cs") ? 1 : 0;

		// file2 stays null until the temp file exists; the intent below uses it only when
		// conversion finished without an exception.
		File file2 = null;
		final String encoding2 = encoding;

		// Set by either catch block; it makes the viewer open the original file with the caller's
		// encoding instead of the converted copy.
		boolean convWithException = false;
		try {
			// The source is read in the caller's encoding and parsed into a marked-up document;
			// the TextParser argument is the csFile flag from above.
			br = new BomAwareReader(new FileInputStream(file), encoding2);
			final JavaSource document = new TextParser(csFile).parse(br);
			final MarkedTextWriter fmtWriter = new MarkedTextWriter();

			// The temp directory must exist and be writable; the exceptions thrown here fall into
			// the catch below and show their message as a toast.
			File tmpDir = new File(StoragePaths.tempDir);
			if (!tmpDir.exists() && !tmpDir.mkdirs()) {
				throw new Exception("cannot create directory: " + tmpDir.getPath());
			} else if (!tmpDir.canWrite()) {
				throw new Exception("missing permission to write to " + tmpDir.getPath());
			}
			FileHelper.createNoMediaFile(tmpDir);
			// A new uniquely named file with the datafile prefix is created on each call.
			file2 = File.createTempFile("datafile", "", tmpDir);
			
			// The converted copy is always written as UTF-8, whatever the input encoding was.
			fw = new OutputStreamWriter(new FileOutputStream(file2), "UTF-8");
			final JavaSourceConversionOptions styleSet = JavaSourceConversionOptions.getDefault();
			BufferedWriter bw0 = null;
			try {
				bw0 = new BufferedWriter(fw);
				fmtWriter.write(document, styleSet, bw0);
				bw0.flush();
				// encoding switches to UTF-8 only after the write and flush succeed, so it matches
				// whichever file the intent ends up opening.
				encoding = "UTF-8";
			}
			catch (IOException e)
			{
				throw e;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(Settings.appContext, e.getMessage(), Toast.LENGTH_SHORT).show();
			convWithException = true;
		} catch (OutOfMemoryError e) {
			// OutOfMemoryError is not an Exception, so it needs its own catch; a file too large to
			// parse in memory falls back to the original file.
			e.printStackTrace();
			Toast.makeText(Settings.appContext, e.getMessage(), Toast.LENGTH_SHORT).show();
			convWithException = true;
		} finally {
			// Both streams are closed whether or not conversion failed, and close errors are
			// ignored; the BufferedWriter over fw was already flushed.
			if (br != null)
				try {
					br.close();
				} catch (Exception e) {
				}
			if (fw != null)
				try {
					fw.close();
				} catch (IOException e) {
				}
		}

		// start act file
		Intent intent = new Intent(context, ActText.class);
		// On success the viewer gets the UTF-8 copy; on failure it gets the original file.
		intent.setData(convWithException ? Uri.fromFile(file) : Uri.fromFile(file2));
		intent.putExtra("encoding", encoding);
		// openCodeFile sends false for this same extra when it passes the raw file.
		intent.putExtra("codefile", true);
		context.startActivity(intent);

		if (keepHistory) {
			addToHistory(file);
		}
	}

	/**
	 * This method open flash file
	 */
	public static void openFlashFile(final Context context, final File file, final boolean keepHistory) {
		Settings setting = Settings.getInstance();
		// When the notice flag is off the file goes straight to openInWebView.
		if (setting.showNoFlashDialog) { // show alert
			final Dialog dlg = new Dialog(context);
			// requestFeature must run before setContentView, and the left icon can be set only
			// after the feature is requested.
			dlg.getWindow().requestFeature(Window.FEATURE_LEFT_ICON);
			dlg.setContentView(R.layout.noinstall_flash_dlg);
			dlg.getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_info);
			dlg.setTitle(R.string.notice_caption);

			final CheckBox noMoreSeeCB = (CheckBox) dlg.findViewById(R.id.noMoreSeeCB);
			Button goMarket = (Button) dlg.findViewById(R.id.goMarketBtn);
			// The market listener may clear showNoFlashDialog when the checkbox is ticked; the
			// ignore listener also receives the file and the history flag.
			goMarket.setOnClickListener(new MarketClickListener(noMoreSeeCB, context, dlg));
			Button btnIgnore = (Button) dlg.findViewById(R.id.ignoreBtn);
			btnIgnore.setOnClickListener(new IgnoreNoticeListener(noMoreSeeCB, context, file, keepHistory, dlg));

			dlg.show();
		} else {
			openInWebView(context, file, keepHistory);
		}

	}

	/**
	 * This method shows a confirm alert msg from a message String
	 */
	public static void showMessage(Context context, String title, String msgTxt) {
		// The OK button's listener does nothing; the dialog closes through the default button
		// handling.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setMessage(msgTxt).setPositiveButton(android.R.string.ok, new EmptyClickListener()).create().show();
	}

	/**
	 * This method check whether given package is installed or not
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		try {
			// A missing package makes getPackageInfo throw NameNotFoundException, which lands in
			// the first catch; any other Exception or Error is also reported as not installed.
			PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
			if (info != null) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		} catch (Error e) {
			return false;
		}
	}

	/**
	 * This method renames a given file with given new name
	 */
	public static boolean renameFile(File file, String newName) {
		// The new name is checked first, so a name containing '/' cannot move the file into
		// another directory.
		if (!isValidFileName(newName))
			return false;

		String parent = file.getParent();
		// The destination stays in the same parent directory; renameTo reports failure by
		// returning false rather than throwing.
		File dest = new File(parent + File.separator + newName);

		return file.renameTo(dest);
	}

	/**
	 * check whether given extension type is code file
	 */
	public static boolean isCodeFile(String fileExt) {
		// Binary search over the sorted codeExtensions. Example: "js" checks index 4 ("css"),
		// moves low to 5, checks index 7 ("js") and returns true. The comparison is
		// case-sensitive, so "JS" is not found, while getFileExtension's lower-case output
		// matches.
		boolean found = false;
		int low = 0;
		int high = codeExtensions.length - 1;
		int index = -1;
		while (low <= high) {
			int middle = (low + high) / 2;
			if (fileExt.compareTo(codeExtensions[middle]) < 0) {
				high = middle - 1;
				continue;
			} else if (fileExt.compareTo(codeExtensions[middle]) > 0) {
				low = middle + 1;
				continue;
			}

			found = true;
			index = middle;
			break;
		}
		if (!found) {
			// The negative insertion point follows the Arrays.binarySearch convention; only its
			// sign is tested, so the result equals the found flag.
			index = -(low + 1);
		}
		if (index >= 0) {
			found = true;
		}
		return found;
	}

	/**
	 * This method returns a decoded thumb bitmap for the image file image
	 */
	public static Bitmap decodeThumbnail(String imagePath) {
		// Decode image size only
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);

		// decode with sample size
		double dstWidth = 90;
		int sampleSize = 1;
		if (options.outWidth > dstWidth || options.outHeight > dstWidth) {
			sampleSize = Math.max(options.outWidth / (int) dstWidth + 1, options.outHeight / (int) dstWidth + 1);
		}

		// Must be cleared before the second call, as in decodeScaledBitmap, or no bitmap is
		// returned.
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;

		return BitmapFactory.decodeFile(imagePath, options);
	}

	/**
	 * This method open html type file with web viewer
	 */
	public static void openInWebView(Context context, File file, boolean keepHistory) {
		// Unlike the ACTION_VIEW helpers, this starts the in-app WebViewActivity and catches no
		// ActivityNotFoundException.
		Intent intent = new Intent(context, WebViewActivity.class);
		Uri fileUri = Uri.fromFile(file);
		if (fileUri != null) {
			intent.setData(fileUri);
		} else {
			intent.setData(null);
		}

		context.startActivity(intent);
		if (keepHistory) {
			addToHistory(file);
		}
	}

	/**
	 * This method deletes a given directory recursively
	 */
	public static boolean deleteRecursively(File dir) {
		// A path that does not exist counts as already deleted and returns true.
		if (dir.exists()) {
			if (dir.isDirectory()) {
				String[] children = dir.list();
				// list() returns null when the directory cannot be read; the method then returns
				// false and deletes nothing at this level.
				if (children == null)
					return false;
				for (String element : children) {
					if (element.equals(".") || element.equals(".."))
						continue;

					boolean success = deleteRecursively(new File(dir, element));
					// The first child that fails stops the walk; children deleted before it stay
					// deleted.
					if (!success) {
						return false;
					}
				}
			}

			// Delete the file or the now empty directory
			return dir.delete();
		}
		return true;
	}

	/**
	 * This method creates a directory with name from the current directory
	 */
	public static boolean createDirectory(File currentDir, String mkdirName) {
		if (!isValidFileName(mkdirName))
			return false;

		// mkdir creates only the last level, so it returns false when currentDir is missing or the
		// directory already exists.
		String newPathDir = currentDir + File.separator + mkdirName;
		File newDir = new File(newPathDir);

		return newDir.mkdir();
	}

	/**
	 * This method open image file with image viewer
	 */
	public static void openImage(Context context, File file, boolean keepHistory) {
		Settings settings = Settings.getInstance();
		// With openWithImg off the file goes to openWithChooser; otherwise the in-app viewer gets
		// the full path and its parent directory as extras.
		if (!settings.openWithImg) {
			openWithChooser(context, file, keepHistory);
		} else {
			Intent intent = new Intent(context, AniImageViewerActivity.class);
			intent.putExtra("showImageFilePath", file.getAbsolutePath());
			intent.putExtra("showImageFileDir", file.getParent());

			context.startActivity(intent);
			if (keepHistory) {
				addToHistory(file);
			}
		}
	}

	/**
	 * create .nomedia file in the given directory.
	 */
	public static void createNoMediaFile(File dir) {
		File filenomedia = new File(dir, ".nomedia");
		// A .nomedia file tells the media scanner to skip the directory; a creation failure is
		// only printed.
		if (!filenomedia.exists()) {
			// create .nomedia file to ignore gallery preview
			try {
				filenomedia.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * make sure the directory exists in the given path.
	 */
	public static boolean ensureDirectory(String path) {
		boolean isExists = true;
		File file = new File(path);
		// Missing directories are created with all parents. Both failures throw a checked
		// Exception through sneakyThrow although the signature declares none, so callers need a
		// catch of Exception to handle them.
		if (!file.exists() && !file.mkdirs()) {
			isExists = false;
			throw sneakyThrow(new Exception("cannot create directory: " + file.getPath()));
		} else {
			if (!file.canWrite())
				throw sneakyThrow(new Exception("missing permission to write to " + file.getPath()));
		}
		// Reached only when both checks passed, so the returned value is always true.
		return isExists;
	}

	/**
	 * open audio file with the system audio viewer
	 * 
	 */
	public static void openAudio(Context context, File file, boolean keepHistory) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "audio/*");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			if (keepHistory) {
				addToHistory(file);
			}
		} catch (ActivityNotFoundException e) {
			ToastHelper.showNoLauncherToast(R.string.msg_no_found_launcher);
			e.printStackTrace();
		}
	}

	/**
	 * delete .nomedia file from the given directory.
	 */
	public static void deleteNoMediaFile(File dir) {
		File filenomedia = new File(dir, ".nomedia");
		if (filenomedia.exists()) {
			filenomedia.delete();
		}
	}

	/**
	 * This method checks the vadility of given file name
	 * 
	 * @return Returns true if newName is a valid file name, false otherwise.
	 */
	public static boolean isValidFileName(String newName) {
		// Null, empty and all-whitespace names are rejected. Example: "a:b.txt" fails on ':',
		// while "my file.txt" passes; backslash and quote characters are not in the list and pass.
		if (newName == null || newName.length() == 0 || newName.trim().length() == 0)
			return false;

		char[] invalidList = { '/', ':', '*', '?', '<', '>', '|' };
		for (int i = 0; i < invalidList.length; i++) {
			if (newName.indexOf(invalidList[i]) >= 0) {
				return false;
			}
		}

		return true;
	}

	/**
	 * open video type file with video viewer
	 */
	public static void openVideo(Context context, File file, boolean keepHistory) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "video/*");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			if (keepHistory) {
				addToHistory(file);
			}
		} catch (ActivityNotFoundException e) {
			ToastHelper.showNoLauncherToast(R.string.msg_no_found_launcher);
			e.printStackTrace();
		}
	}

	/**
	 * Queues an OpenFileTask on the application's worker instead of recording the file on the
	 * calling thread.
	 */
	private static void addToHistory(File file) {
		// add to db
		ImageViewerApp.getWorker().execute(new OpenFileTask(file));
	}

	/**
	 * open PDF type file
	 */
	public static void openPdf(Context context, File file, boolean keepHistory) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/pdf");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			if (keepHistory) {
				addToHistory(file);
			}
		} catch (ActivityNotFoundException e) {
			ToastHelper.showNoLauncherToast(R.string.msg_no_found_launcher);
			e.printStackTrace();
		}
	}

	/**
	 * open code type file with Code viewer
	 */
	public static void openCodeFile(Context context, File file, boolean keepHistory) {
		Settings settings = Settings.getInstance();
		// With openWithText off the file goes to openWithChooser; otherwise ActText opens the raw
		// file with codefile false, without openTextFile's conversion.
		if (!settings.openWithText) {
			openWithChooser(context, file, keepHistory);
		} else {
			Intent intent = new Intent(context, ActText.class);
			intent.setData(Uri.fromFile(file));
			intent.putExtra("codefile", false);
			context.startActivity(intent);
			if (keepHistory) {
				addToHistory(file);
			}
		}
	}

	/**
	 * install APK
	 */
	public static void installApk(Context context, File file, boolean keepHistory) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri fromFile = Uri.fromFile(file);
		// The package-archive MIME type routes the intent to the system package installer.
		intent.setDataAndType(fromFile, "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastHelper.showNoLauncherToast(R.string.msg_no_found_launcher);
			e.printStackTrace();
		}
	}

	/**
	 * open zip file
	 */
	public static void openZip(Context context, File file, boolean keepHistory) {
		Settings settings = Settings.getInstance();
		// The chooser path passes false, and the zip path calls no history method, so a zip is
		// never added to history here.
		if (settings.openWithZip) {
			String MIME_TYPE = "application/zip";
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), MIME_TYPE);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				ToastHelper.showNoLauncherToast(R.string.msg_no_found_launcher);
				e.printStackTrace();
			}
		} else {
			openWithChooser(context, file, false);
		}
	}

	/**
	 * open html file
	 */
	public static void openHtml(Context context, File file, boolean keepHistory) {
		String MIME_TYPE = "text/html";
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Sent to another app with the text/html type, not to the in-app openInWebView.
		intent.setDataAndType(Uri.fromFile(file), MIME_TYPE);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastHelper.showNoLauncherToast(R.string.msg_no_found_launcher);
			e.printStackTrace();
		}
	}

	/**
	 * open with chooser
	 */
	public static void openWithChooser(Context context, File file, boolean keepHistory) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String mimeType = "";
		// Example: "Song.MP3" is lower-cased and looks up "mp3"; a name without an extension, or
		// one ending in a dot, skips the lookup and the DEFAULT category.
		String fileName = file.getName().toLowerCase();
		int pos = fileName.lastIndexOf('.');
		if (pos >= 0 && (pos < (fileName.length() - 1))) {
			String extension = fileName.substring(pos + 1);
			mimeType = MimeTypes.getMimeType(extension);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
		}
		if (mimeType == null || "".equals(mimeType)) {
			mimeType = "*/*";
		}
		intent.setDataAndType(Uri.fromFile(file), mimeType);
		try {
			context.startActivity(intent);
			if (keepHistory) {
				addToHistory(file);
			}
		} catch (ActivityNotFoundException e) {
			ToastHelper.showNoLauncherToast(R.string.msg_no_found_launcher);
			e.printStackTrace();
		}
	}

	// Throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site and the cast is erased at run time,
		// so the original checked exception is thrown unchanged; the RuntimeException return type
		// only lets callers write throw sneakyThrow(...).
		throw (T) thrown;
	}
}
