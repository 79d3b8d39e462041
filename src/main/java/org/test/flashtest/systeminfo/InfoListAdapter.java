/*
 * Feeds InfoItem rows to a list view. setItems swaps in a list built elsewhere, such as
 * SystemInfoTask's rows, and triggers a refresh. getView inflates a row or reuses one, colours it
 * by position, and fills the label, content and arrow from the item at that position. Item ids are
 * simply positions.
 */
package org.test.flashtest.systeminfo;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.sellatec.filemanager.R;

final class InfoListAdapter extends BaseAdapter
{

    final SystemInfoAct activity;
    private TextView contentView;
    private TextView labelView;
    private ImageView arrowView;
    /**
     * This raw list must hold InfoItem objects, because getEntry casts each element. It stays null
     * until setItems is called, and getCount reports 0 while it is null.
     */
    private ArrayList items;

    InfoListAdapter(SystemInfoAct activity)
    {
        this.activity = activity;
    }

    /**
     * The index must lie between 0 and getCount() - 1, because it goes straight to the list with
     * no check.
     */
    public final InfoItem getEntry(int i)
    {
        return (InfoItem)items.get(i);
    }

    public final void setItems(ArrayList arraylist)
    {
        items = arraylist;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount()
    {
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int i)
    {
        return getEntry(i);
    }

    @Override
    public final long getItemId(int i)
    {
        return i;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup viewgroup)
    {
        LinearLayout linearlayout;
        if(convertView != null)
            linearlayout = (LinearLayout)convertView;
        else
            linearlayout = (LinearLayout)activity.inflater.inflate(R.layout.system_list_item, viewgroup, false);
        // Rows alternate between white on even positions and light blue on odd ones.
        if(position % 2 == 0)
            linearlayout.setBackgroundColor(Color.WHITE);
        else
            linearlayout.setBackgroundColor(0xffeaeff9);
        // These three fields are overwritten on every getView call, so they refer only to the row
        // bound most recently.
        labelView = (TextView)linearlayout.findViewById(R.id.label);
        contentView = (TextView)linearlayout.findViewById(R.id.content);
        arrowView = (ImageView)linearlayout.findViewById(R.id.rightarrow);
        InfoItem infoitem = getEntry(position);
        // A null entry hides the arrow but does not clear the label or content, so a reused row
        // keeps its earlier text.
        if(infoitem == null)
        {
            arrowView.setVisibility(View.GONE);
        } else
        {
            labelView.setText(infoitem.title);
            contentView.setText(infoitem.value);
            if(infoitem.showArrow)
                arrowView.setVisibility(View.VISIBLE);
            else
                arrowView.setVisibility(View.GONE);
        }
        return linearlayout;
    }
}
