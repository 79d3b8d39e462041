/*
 * Shows a title-less dialog listing detail rows through a DetailAdapter, which also handles row
 * taps. Items can be given before the dialog is created: they are kept in items and handed to the
 * adapter in onCreate. Later setItems calls go straight to the adapter. Cancelling runs the
 * callback with null, and a row tap runs it with the row's action id.
 */
package org.test.flashtest.systeminfo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.ListView;

import java.util.List;

import org.sellatec.filemanager.R;
import org.test.flashtest.browser.extras.ExtrasHolder;

public final class DetailDialog extends Dialog implements DialogInterface.OnCancelListener {
    
    private Context context;
    
    /**
     * Holds items only until onCreate; after that the adapter owns the list and this is cleared.
     */
    private List items;
    private ListView listView;
    private DetailAdapter adapter;
    
    /**
     * Time of the last accepted row tap, updated by DetailAdapter for its one-second debounce.
     */
    long lastClickTime = 0;
    
    
    private Object pending;

    /**
     * Set at the end of onCreate; until then listView and adapter are null, so scrollToTop does
     * nothing and setItems only stores the list.
     */
    private boolean created = false;
    
    ExtrasHolder callback;

    LayoutInflater inflater;

    public DetailDialog(final Context context, List list, ExtrasHolder callback) {
        super(context);
        this.context = context;
        this.items = list;
        this.callback = callback;
        
        this.setOnCancelListener(this);
    }

    final public void scrollToTop() {
        if (created)
            listView.setSelection(0);
    }

    /**
     * The argument is ignored; this only clears pending.
     */
    final public void clearPending(final Object item) {
        pending = null;
    }

    final public void setItems(final List list) {
        if (created) {
            adapter.setItems(list);
            return;
        }
        items = list;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        // Cancel, from back or an outside touch, reaches the callback as a null action.
        callback.run(null);
    }
    
    
    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // no title bar
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.system_detail_dialog);
        
        listView = (ListView)findViewById(R.id.listview);
        
        adapter = new DetailAdapter(this);
        adapter.setItems(items);
        
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        
        setOnCancelListener(this);
        
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        
        created = true;
        // Dropping the stored list makes later setItems calls go through the adapter alone.
        items = null;
    }

    @Override
    protected final void onStop() {
        super.onStop();
    }

}
