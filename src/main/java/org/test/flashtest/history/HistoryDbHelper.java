/*
 * SQLiteOpenHelper for the history database file at version 2. Creating the file builds the
 * latest-files table from the owner's SQL and the bookmark table from BookmarkStore's SQL.
 */
package org.test.flashtest.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.test.flashtest.bookmark.BookmarkStore;

final class HistoryDbHelper extends SQLiteOpenHelper {
	final HistoryDatabase owner;
	
	public HistoryDbHelper(HistoryDatabase owner, Context context) {
		super(context, "SwfViewer.db", null, 2);
		this.owner = owner;
	}
	
	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL(owner.createTableSql);
		db.execSQL(BookmarkStore.createTableSql);
	}
	
	/**
	 * Any version change drops both tables, printing but ignoring drop errors, then recreates them
	 * empty, so stored history and bookmarks are lost.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try{
		db.execSQL(String.format("DROP TABLE IF EXISTS %s", "TB_LATEST_INFO"));
		db.execSQL(String.format("DROP TABLE IF EXISTS %s", "TB_BOOKMARK_INFO"));
		} catch(Exception e) {
			e.printStackTrace();
		}
		onCreate(db);
	}
}
