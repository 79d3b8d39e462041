/*
 * Stores folder bookmarks as rows of folder and name in TB_BOOKMARK_INFO, using the database held
 * by the HistoryDatabase helper. Every public method first checks isOpen and returns an empty
 * Vector, false or 0 when the database is closed. The folder text is the lookup key: addBookmark
 * and removeByFolder both call findIdByFolder, which returns -1 when no row matches.
 * createTableSql gives the schema that every query here relies on.
 */
package org.test.flashtest.bookmark;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Vector;

import org.test.flashtest.history.HistoryDatabase;

public final class BookmarkStore {
	/**
	 * Creates an autoincrement _id plus COL_FOLDER and COL_NAME text columns; these names must
	 * match the literals used in each query below.
	 */
	public static final String createTableSql = String.format("CREATE TABLE %s (%s integer not null primary key autoincrement, %s TEXT, %s TEXT);", "TB_BOOKMARK_INFO", "_id",
			"COL_FOLDER", "COL_NAME");

	private HistoryDatabase dbHelper;

	public BookmarkStore(HistoryDatabase dbHelper) {
		this.dbHelper = dbHelper;
	}

	/**
	 * 주어진 폴더에 대한 id값을 검색한다.
	 * 
	 * @param folder
	 *            폴더명
	 * @return
	 */
	private int findIdByFolder(String folder) {
		// -1 means "not found" or "database closed"; callers treat any id >= 0 as a match.
		int id = -1;

		if (dbHelper.isOpen() == false) {
			return id;
		}

		// The folder is passed as a bound argument. Only the first row's id is read, so if several
		// rows share a folder, just that one is returned.
		Cursor c = dbHelper.database.query(true, "TB_BOOKMARK_INFO", new String[] { "_id", "COL_FOLDER" }, "COL_FOLDER = ?", new String[] { folder }, null,
				null, null, null);
		if (c.moveToFirst()) {
			id = c.getInt(c.getColumnIndex("_id"));
		}
		c.close();

		return id;
	}

	/**
	 * 북마크 리스트를 반환한다.
	 * 
	 * @return
	 */
	public final Vector getBookmarks() {
		// Holds one BookmarkItem per row, in the order the query returns them.
		Vector vector = new Vector<BookmarkItem>();

		if (dbHelper.isOpen() == false) {
			return vector;
		}

		Cursor c = null;
		int id;
		String folder;
		String name;

		String sql = String.format("SELECT * FROM %s  ", "TB_BOOKMARK_INFO");
		c = dbHelper.database.rawQuery(sql, null);
		if (c != null) {
			try {
				while (c.moveToNext()) {
					// 데이터 읽어오기
					id = c.getInt(c.getColumnIndex("_id"));
					folder = c.getString(c.getColumnIndex("COL_FOLDER"));
					name = c.getString(c.getColumnIndex("COL_NAME"));

					vector.add(new BookmarkItem(id, folder, name));

				}
			} catch (Exception e) {
				// A failure while reading ends the loop; the items read before it are still
				// returned.
				e.printStackTrace();
			} finally {
				c.close();
			}
		}

		return vector;
	}

	/**
	 * 폴더명에 대한 북마크를 삭제한다.
	 * 
	 * @param folder
	 * @return
	 */
	public final boolean removeByFolder(String folder) {
		boolean retValue = false;

		if (dbHelper.isOpen() == false) {
			return retValue;
		}

		int id = findIdByFolder(folder);
		if (id >= 0) {
			// Deletes only the row whose id was found. The result is true once an id is found,
			// whatever delete reports.
			dbHelper.database.delete("TB_BOOKMARK_INFO", "_id=" + id, null);
			retValue = true;
		}

		return retValue;
	}

	/**
	 * 폴더에대한 북마크를 추가한다. 중복된 폴더명은 추가되지 않게 한다.
	 * 
	 * @param folder
	 *            폴더명
	 * @param name
	 *            북마크명
	 * @return
	 */
	public final boolean addBookmark(String folder, String name) {
		boolean retValue = false;

		if (dbHelper.isOpen() == false) {
			return retValue;
		}

		// 중복체크 수행.
		boolean found = findIdByFolder(folder) >= 0 ? true : false;
		// Duplicate check: if the folder already exists, nothing is inserted and false is
		// returned.
		if (found == false) {
			ContentValues values = new ContentValues();
			values.put("COL_FOLDER", folder);
			values.put("COL_NAME", name);
			long rowId = dbHelper.database.insert("TB_BOOKMARK_INFO", null, values);
			// insert returns -1 on failure, so any non-negative row id counts as success.
			if (rowId >= 0) {
				retValue = true;
			}
		}

		return retValue;
	}

	/**
	 * 북마크 총 개수를 반환한다.
	 * 
	 * @return
	 */
	public final int getCount() {
		int retValue = 0;

		if (dbHelper.isOpen() == false) {
			return retValue;
		}

		Cursor c = null;
		String sql = String.format("SELECT * FROM %s  ", "TB_BOOKMARK_INFO");
		c = dbHelper.database.rawQuery(sql, null);
		if (c != null) {
			try {
				// The count is the number of rows in the full select; an exception yields 0.
				retValue = c.getCount();
			} catch (Exception e) {
				e.printStackTrace();
				retValue = 0;
			} finally {
				c.close();
			}
		}

		return retValue;
	}

}
