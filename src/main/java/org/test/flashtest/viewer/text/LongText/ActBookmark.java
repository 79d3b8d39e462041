package org.test.flashtest.viewer.text.LongText;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleCursorAdapter;

import org.sellatec.filemanager.R;

/**
 * The text bookmarks. A pick returns the bookmark's Uri and 1-based "lno" to the caller; the
 * context menu edits a caption or deletes a bookmark.
 */
public class ActBookmark extends ListActivity {
    static final int MENU_EDIT = Menu.FIRST;
    static final int MENU_DELETE = Menu.FIRST + 1;

    Cursor cursor;
    SQLiteDatabase db;
    private int contextPosition;
    private long deleteRowId;

    /** The text-bookmark database that ActText and this screen share; lno counts from 0. */
    static SQLiteDatabase openDatabase(Context context) {
        SQLiteDatabase db = context.openOrCreateDatabase("textbookmark.db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS bookmark (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT,"
                + " lno INTEGER, fname TEXT, caption TEXT, ctime INTEGER)");
        return db;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.textviewer_menu_bookmarks);
        db = openDatabase(this);
        cursor = db.rawQuery("SELECT _id, uri, lno, fname, caption, ctime, fname || ' ' || (lno + 1) AS pos"
                + " FROM bookmark ORDER BY ctime DESC", null);
        setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor,
                new String[]{"caption", "pos"}, new int[]{android.R.id.text1, android.R.id.text2}));
        getListView().setOnItemClickListener(new BookmarkItemClickListener(this));
        registerForContextMenu(getListView());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cursor.close();
        db.close();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        contextPosition = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
        menu.add(0, MENU_EDIT, 0, R.string.textviewer_bookmark_edit);
        menu.add(0, MENU_DELETE, 0, R.string.textviewer_bookmark_delete);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        cursor.moveToPosition(contextPosition);
        long rowId = cursor.getLong(cursor.getColumnIndex("_id"));
        if (item.getItemId() == MENU_EDIT) {
            Bookmark bookmark = new Bookmark();
            bookmark.rowId = rowId;
            bookmark.caption = cursor.getString(cursor.getColumnIndex("caption"));
            bookmark.fileName = cursor.getString(cursor.getColumnIndex("fname"));
            bookmark.lineNo = cursor.getInt(cursor.getColumnIndex("lno"));
            bookmark.uri = Uri.parse(cursor.getString(cursor.getColumnIndex("uri")));
            // Shown first: the dialog's views exist once it is created.
            Dialog dialog = BookmarkDialogs.createDialog(this);
            dialog.show();
            BookmarkDialogs.bindDialog(dialog, bookmark, new UpdateBookmarkListener(this));
        } else {
            deleteRowId = rowId;
            new AlertDialog.Builder(this).setMessage(R.string.textviewer_bookmark_delete_confirm)
                    .setPositiveButton(android.R.string.ok, new PositiveClickListener(this))
                    .setNegativeButton(android.R.string.cancel, new CancelDialogListener(this)).show();
        }
        return true;
    }

    /** The delete was confirmed. */
    void onConfirmed() {
        db.delete("bookmark", "_id=?", new String[]{Long.toString(deleteRowId)});
        cursor.requery();
    }
}
