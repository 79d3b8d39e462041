/*
 * Lists saved bookmarks in a dialog whose Vector is shared with its BookmarkAdapter. onCreate
 * loads the bookmarks from the app database into that Vector and wires up item clicks, edge
 * touches and tagged row views. A click on a view tagged with a row position removes that bookmark
 * on the app's background worker. Cancelling reports null to the callback, and dismissing empties
 * the Vector.
 */
package org.test.flashtest.browser.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Vector;

import org.sellatec.filemanager.R;
import org.test.flashtest.ImageViewerApp;
import org.test.flashtest.browser.extras.ExtrasHolder;

public final class BookmarkDialog extends Dialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, View.OnClickListener {
    Activity activity;
    public BookmarkAdapter adapter;
    ExtrasHolder callback;
    /**
     * The same Vector instance is given to the adapter. Changes here show in the list only after
     * notifyDataSetChanged.
     */
    Vector items;
    public ListView listView;
    public TextView emptyView;
    int deleteZoneWidth;

    private BookmarkDialog(final Activity act) {
        super(act);
        items = new Vector();
        activity = act;
        setOnCancelListener(this);
        setOnDismissListener(this);
        deleteZoneWidth = 0;
    }

    public static BookmarkDialog show(final Activity activity, final String title, final ExtrasHolder callback) {
        BookmarkDialog dialog = new BookmarkDialog(activity);
        dialog.getWindow().requestFeature(Window.FEATURE_LEFT_ICON);
        dialog.callback = callback;
        dialog.setTitle(title);
        dialog.show();
        return dialog;
    }

    public final void onCancel(final DialogInterface dialog) {
        callback.run(null);
    }

    public final void onClick(final View view) {
        try {
            // Row views carry their list position as an Integer tag. Views without a tag are
            // ignored, and a tag of another type lands in the catch.
            final Integer position = (Integer) view.getTag();
            if (position != null) {
                // Removal runs off the UI thread, inside BookmarkRemoveTask.
                ImageViewerApp.getWorker().execute(new BookmarkRemoveTask(this, position));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.bookmark_list);
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_info);
        emptyView = (TextView) findViewById(R.id.empty);
        listView = (ListView) findViewById(R.id.list);
        listView.setEmptyView(emptyView);
        adapter = new BookmarkAdapter(this, activity, R.layout.bookmark_list_row, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new BookmarkItemClickListener(this));
        listView.setOnTouchListener(new EdgeTouchListener(this));
        Vector favoriteVector = ImageViewerApp.getDatabase().getBookmarks().getBookmarks();
        // An empty database result leaves the list empty, so the empty view is shown instead.
        if (favoriteVector.size() > 0) {
            items.addAll(favoriteVector);
            adapter.notifyDataSetChanged();
        }
    }

    public final void onDismiss(final DialogInterface dialog) {
        // Clearing drops the loaded bookmarks from memory once the dialog is gone.
        items.clear();
    }
}
