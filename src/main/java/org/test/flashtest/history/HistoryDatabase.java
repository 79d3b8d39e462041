/*
 * Stores recently opened file paths in a SQLite table with save timestamps and turns them back
 * into file items for display. open() must succeed before any other call; while the database is
 * closed, recording returns false, clearing does nothing and queries return an empty list.
 * Recording updates the timestamp of a path that is already present, or inserts a new row. Reading
 * first trims the table to its 100 newest entries, then returns them newest first. The bookmark
 * store is constructed with a reference to this object.
 */
package org.test.flashtest.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.test.flashtest.bookmark.BookmarkStore;
import org.test.flashtest.fileutil.FileHelper;
import org.test.flashtest.state.FileItem;

public final class HistoryDatabase {
	private final String databaseName = "SwfViewer.db";
	private final int databaseVersion = 2;
	private Context context = null;
	private HistoryDbHelper dbHelper = null;
	public SQLiteDatabase database = null;
	/**
	 * Stored timestamps use the full pattern, whose field order makes text sorting chronological,
	 * so ORDER BY COL_SAVE_DATE orders rows by time; the short pattern is only for display.
	 */
	private static SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	
	//Bookmark
	private BookmarkStore bookmarks;

	public HistoryDatabase(Context context) {
		this.context = context;
		this.bookmarks = new BookmarkStore(this);
	}

	/**
	 * Returns this when the database is already open or is newly opened. Returns null when there
	 * is no context, when the helper yields no open database, or when an SQLException occurs; each
	 * failure resets both fields so isOpen() stays false.
	 */
	public final HistoryDatabase open() {
		try {
			if (context == null) {
				return null;
			} else if (isOpen() == false){
				dbHelper = new HistoryDbHelper(this,context);
				database = dbHelper.getWritableDatabase();
				if (database == null) {
					dbHelper = null;
					return null;
				} else if (database.isOpen() == false) {
					database = null;
					dbHelper = null;
					return null;
				}
			}
			return this;
		} catch (SQLException e) {
			database = null;
			dbHelper = null;
			return null;
		}
	}

	/**
	 * Closes the helper before the database and nulls both, so a later open() builds a fresh
	 * helper.
	 */
	public final void close() {
		if (isOpen()) {
			dbHelper.close();
			dbHelper = null;
			
			database.close();
			database = null;
		}
	}
	
	/**
	 * BookmarkStore
	 */
	public final BookmarkStore getBookmarks() { 
		return this.bookmarks;
	}
	
	
	/**
	 * Latest
	 */
	final String createTableSql = String
			.format("CREATE TABLE %s (%s integer not null primary key autoincrement, %s TEXT, %s TEXT);",
					"TB_LATEST_INFO", "_id", "COL_URI", "COL_SAVE_DATE");
	
	/**
	 * Returns the _id of the first row whose COL_URI equals uri, or -1 when no row matches or the
	 * database is closed.
	 */
	private int findIdByUri(String tableName, String uri) {
		if (isOpen() == false) {
			return -1;
		}

		int retId = -1;
		Cursor c = database.query(true, tableName, new String[] { "_id",
				"COL_URI" }, "COL_URI = ?", new String[] { uri }, null, null,
				null, null);
		if (c.moveToFirst()) {
			retId = c.getInt(c.getColumnIndex("_id"));
		}
		c.close();
		return retId;
	}


	/**
	 * Rows are keyed by uri.getPath(), so two URIs with the same path share one row. Returns true
	 * when an existing row was updated or a new row was inserted; insert returns -1 on failure.
	 */
	public final boolean recordLatest(Uri uri) {
		if (isOpen() == false) {
			return false;
		}
		SimpleDateFormat formatter = fullDateFormat; 
		Date currentTime = new Date();
		String dTime = formatter.format(currentTime);
		
		if (findIdByUri("TB_LATEST_INFO", uri.getPath()) >= 0) {
			ContentValues newValues = new ContentValues();
			newValues.put("COL_SAVE_DATE", dTime);
			int nReturn = database.update("TB_LATEST_INFO", newValues,
					"COL_URI = ?", new String[] { uri.getPath() });
			return nReturn > 0;
		} else {
			ContentValues newValues = new ContentValues();
			newValues.put("COL_URI", uri.getPath());
			newValues.put("COL_SAVE_DATE", dTime);
			long result = database.insert("TB_LATEST_INFO", null, newValues);
			return result >= 0;
		}
	}

	/**
	 * Deletes every row of the latest-files table and leaves the bookmark table untouched.
	 */
	public final void clearLatest() {
		if (isOpen() == false) {
			return;
		}
		database.delete("TB_LATEST_INFO", null, null);
	}

	public final boolean isOpen() {
		return dbHelper != null && database != null && database.isOpen();
	}

	public final Vector getLatestItems(final int offset, final int cnt) {
		Vector<FileItem> list = new Vector<FileItem>();
		if (isOpen()) {
			if (isOpen()) {
				String strQuery = String.format("SELECT count(*) FROM %s ", "TB_LATEST_INFO");
				Cursor cursor = database.rawQuery(strQuery, null);
				int totcnt = 0;
				
				if (cursor != null ) {
					try {
						if (cursor.moveToFirst()) totcnt = cursor.getInt(0);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						cursor.close();
					}
				}
				// Trims the overflow: with 130 rows, the 30 with the oldest COL_SAVE_DATE are
				// deleted, leaving 100.
				if (totcnt > 100) {
					try {
						String strDelQuery = String.format(
								"DELETE FROM %s WHERE %s in "
								+ "(SELECT %s FROM %s  ORDER BY COL_SAVE_DATE asc limit %d)",
								"TB_LATEST_INFO", "_id", "_id", "TB_LATEST_INFO", (totcnt-100));
						database.execSQL(strDelQuery);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						cursor.close();
					}	
				}
			}

			// Reads at most 100 rows, newest first, starting from the first row.
			final int maxCnt = 100;
			String strQuery = String.format("SELECT * FROM %s ORDER BY %s desc limit ? offset ? ",
					"TB_LATEST_INFO", "COL_SAVE_DATE");
			Cursor cursor = database.rawQuery(strQuery, new String[] { String.valueOf(maxCnt), String.valueOf(0) });
			if (cursor != null) {
				try {
				while (cursor.moveToNext()) {
					String uri = "";
					String saveDate = "";

					int fileType = 0;
					File file = null;
					uri = cursor.getString(cursor.getColumnIndex("COL_URI"));
					saveDate = cursor.getString(cursor.getColumnIndex("COL_SAVE_DATE"));
					// Each row is built inside its own try, so a row whose date fails to parse is
					// skipped while the rest are still returned.
					try {
						FileItem item = new FileItem();
						file = new File(uri);
						item.name = file.getName();
						item.path = file.getAbsolutePath();
						String nameTolower = item.name.toLowerCase();
						int index = nameTolower.lastIndexOf('.');
						// Only a dot that is not the final character yields an extension.
						// "Report.JPEG" gives "jpeg" and type 17, while "notes." or a name with no
						// dot keeps type 0.
						if (index >= 0 && index < (nameTolower.length() - 1)) {
							String ext = nameTolower.substring(index + 1);
							if (ext.equals("swf")) {
								fileType = 32;
							} else if (ext.equals("gif")) {
								fileType = 16;
							} else if (ext.equals("png")) {
								fileType = 18;
							} else if (ext.equals("jpg")) {
								fileType = 17;
							} else if (ext.equals("jpeg")) {
								fileType = 17;
							} else if (ext.equals("bmp")) {
								fileType = 19;
							} else if (ext.equals("mp3")) {
								fileType = 48;
							} else if (ext.equals("wav")) {
								fileType = 49;
							} else if (ext.equals("wma")) {
								fileType = 50;
							} else if (ext.equals("ogg")) {
								fileType = 51;
							} else if (ext.equals("pdf")) {
								fileType = 33;
							} else if (ext.equals("mp4")) {
								fileType = 64;
							} else if (ext.equals("3gp")) {
								fileType = 65;
							} else if (ext.equals("wmv")) {
								fileType = 66;
							} else if (ext.equals("avi")) {
								fileType = 67;
							} else if (ext.equals("asf")) {
								fileType = 69;
							} else if (ext.equals("txt")) {
								fileType = 96;
							} else if (ext.equals("xml")) {
								fileType = 97;
							} else if ((ext.equals("doc")) || (ext.equals("docx"))) {
								fileType = 101;
							} else if ((ext.equals("ppt")) || (ext.equals("pptx"))) {
								fileType = 102;
							} else if (ext.equals("xls")) {
								fileType = 103;							
							} else if (ext.equals("pdf")) {
								fileType = 33;
							} else if (ext.equals("apk")) {
								fileType = 35;
							} else if ((ext.equals("htm"))
									|| (ext.equals("html"))) {
								fileType = 36;
							} else if (ext.equals("zip")) {
								fileType = 80;
							} else if (ext.equals("jar")) {
								fileType = 81;
							} else if (ext.equals("tar")) {
								fileType = 83;
							} else if (FileHelper.isCodeFile(ext)) {
								fileType = 112;
							}
						}
						item.fileType = fileType;
						// Re-parses the stored full timestamp and reformats it with the short
						// month-day-time pattern for display.
						Date extractDate = fullDateFormat.parse(saveDate);
						String timeStr = shortDateFormat.format(extractDate);
						item.date = timeStr;
						// exists reflects the file system at read time, so entries for deleted
						// files are still listed but flagged false.
						item.exists = file.exists();
						list.add(item);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				}catch(Exception e) {
					e.printStackTrace();
				}finally {
					cursor.close();
				} 
			}
		}

		return list;
	}
	
}
