/*
 * Feeds the context menu's entries to its ListView and handles taps on them. Rows are inflated
 * through the owning dialog's inflater and filled from each entry's icons and label. A tap closes
 * the dialog and hands the entry's action id to the dialog's callback. The throttling time is kept
 * on the dialog.
 */
package org.test.flashtest.browser.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.sellatec.filemanager.R;

final class ContextMenuAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    final ContextMenuDialog dialog;
    /**
     * Raw list whose elements must be ContextMenuItem, since getItemAt casts them; null means an
     * empty menu.
     */
    private List items;
    private ImageView iconView, rightIconView;
    private TextView labelView;

    ContextMenuAdapter(ContextMenuDialog dialog) {
        this.dialog = dialog;
    }

    private ContextMenuItem getItemAt(int position) {
        return (ContextMenuItem) items.get(position);
    }

    public final void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    public final Object getItem(int position) {
        return getItemAt(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    /**
     * A recycled row may be passed in, so the views are looked up again and every field is set for
     * the new position. A missing right icon hides its view, while a missing left icon only clears
     * the image.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout layout;
        if (convertView == null) {
            layout = (RelativeLayout) dialog.inflater.inflate(R.layout.context_menu_item, parent, false);
        } else {
            layout = (RelativeLayout) convertView;
        }

        iconView = (ImageView) layout.findViewById(R.id.icon);
        labelView = (TextView) layout.findViewById(R.id.label);
        rightIconView = (ImageView) layout.findViewById(R.id.right_icon);

        ContextMenuItem item = getItemAt(position);
        if (item != null) {
            if (item.icon != null) {
                iconView.setImageDrawable(item.icon);
            } else {
                iconView.setImageDrawable(null);
            }
            if (item.rightIcon != null) {
                rightIconView.setVisibility(View.VISIBLE);
                rightIconView.setImageDrawable(item.rightIcon);
            } else {
                rightIconView.setVisibility(View.GONE);
            }
            labelView.setText(item.label);
        }
        return layout;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        long currentTime = System.currentTimeMillis();
        // Taps less than a second apart are dropped, e.g. taps at 5000 ms and 5600 ms leave only
        // the first; because lastClickTime starts at zero, the first tap always passes.
        if (currentTime - dialog.lastClickTime < 1000) {
            return;
        }
        dialog.lastClickTime = currentTime;

        ContextMenuItem item = getItemAt(position);
        if (item != null) {
            // Closing comes first, so the callback runs with the menu already dismissed.
            dialog.dismiss();
            dialog.callback.run(item.actionId);
        }
    }
}
