/*
 * Feeds a list of ContextMenuItem rows to the DetailDialog's list and turns a row tap into a
 * dismiss plus a callback with that row's actionId. Each label is split at its first newline into
 * a title line and a content line. It reads the dialog's inflater, callback and lastClickTime
 * directly, and the dialog must have run onCreate before rows are built.
 */
package org.test.flashtest.systeminfo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.sellatec.filemanager.R;
import org.test.flashtest.browser.dialog.ContextMenuItem;

final class DetailAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    
    final DetailDialog dialog;
    /**
     * Untyped list whose elements are cast to ContextMenuItem on access; null means zero rows.
     */
    private List items;
    
    private TextView titleView;
    private TextView contentView;
    
    DetailAdapter(final DetailDialog dialog) {
        super();
        this.dialog = dialog;
    }

    private ContextMenuItem getItemAt(final int position) {
        return (ContextMenuItem) items.get(position);
    }
    
    
    /**
     * Replaces the whole list and asks the list to rebuild its rows.
     */
    final public void setItems(final List list) {
        items = list;
        this.notifyDataSetChanged();
    }
    
    @Override
    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(final int position) {
        return getItemAt(position);
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        LinearLayout v;

        if (convertView == null) {
            v = (LinearLayout)dialog.inflater.inflate(R.layout.system_detail_item, parent, false);
        } else {
            v = (LinearLayout)convertView;
        }
        
        // These fields are overwritten on every getView call and only describe the row being bound
        // right now.
        titleView = (TextView)v.findViewById(R.id.titleTv);
        contentView = (TextView)v.findViewById(R.id.contentTv);
        
        
        
        final ContextMenuItem item = this.getItemAt(position);
        if (item != null) {
            // Splitting needs a newline after the first character. "Build model\nX1" shows title
            // "Build model" and content "X1". A label with no newline, or one that starts with
            // one, goes whole into the title and the content line is hidden.
            int index = item.label.indexOf('\n');
            if (index > 0) {
                titleView.setText(item.label.substring(0, index).trim());
                contentView.setText(item.label.substring(index + 1).trim());
                contentView.setVisibility(View.VISIBLE);
            } else {
                titleView.setText(item.label);
                contentView.setVisibility(View.GONE);
            }
        }
        
        return v;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int pos, final long id) {
        final long time = System.currentTimeMillis();
        final long delta = time - dialog.lastClickTime;
        // Taps within 1000 ms of the last accepted tap are dropped; the timestamp lives on the
        // dialog, so it survives the adapter being rebuilt.
        if (delta >= 1000) { // ignore clicks on < 1 sec interval
            dialog.lastClickTime = time;
            
            final ContextMenuItem item = getItemAt(pos);
            if (item != null) {
                // Dismisses before running the callback, so the callback sees the dialog already
                // closed.
                dialog.dismiss();
                dialog.callback.run(item.actionId);
            }
        }
    }
    

}
