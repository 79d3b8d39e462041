/*
 * List adapter that renders HistoryActivity's FileItem rows from the history_list_row layout.
 * getView reuses the recycled row when one is given and fills in name, path and date. It picks the
 * icon from the activity's preloaded drawables by fileType, and image-group items use their own
 * thumbnail when they have one.
 */
package org.test.flashtest.browser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.sellatec.filemanager.R;
import org.test.flashtest.state.FileItem;

final class HistoryListAdapter extends ArrayAdapter {
    final HistoryActivity activity;
    /**
     * Looked up once from the activity in the constructor and reused for every inflated row.
     */
    private LayoutInflater inflater;
    /**
     * Reassigned for every bound row in getView, so these fields only hold the views of the row
     * bound last.
     */
    private TextView pathView, nameView, sizeView;
    private ImageView iconView;

    /**
     * The int argument is not used; the row layout is always history_list_row.
     */
    public HistoryListAdapter(HistoryActivity activity, Context context, int i, List list) {
        super(context, R.layout.history_list_row, list);
        this.activity = activity;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout rowView = null;
        // Inflates with attachToRoot false, because the ListView adds the returned row itself.
        if (convertView == null) {
            rowView = (RelativeLayout)inflater.inflate(R.layout.history_list_row, parent, false);
        } else {
            rowView = (RelativeLayout)convertView;
        }
        FileItem fileItem = (FileItem)getItem(position);
        // A null item returns the row untouched, so a recycled view keeps the previous item's
        // content.
        if (fileItem != null) {
            iconView = (ImageView)rowView.findViewById(R.id.file_icon);
            nameView = (TextView)rowView.findViewById(R.id.file_name);
            pathView = (TextView)rowView.findViewById(R.id.file_path);
            sizeView = (TextView)rowView.findViewById(R.id.file_size);

            // icon chosen by exact file type or by its type group (upper four bits)
            if (fileItem.fileType == 32)
                iconView.setImageDrawable(activity.swfIcon);
            else if ((fileItem.fileType & 0xf0) == 16)
                if (fileItem.thumbnail != null)
                    iconView.setImageBitmap(fileItem.thumbnail);
                else
                    iconView.setImageDrawable(activity.imageIcon);
            else if ((fileItem.fileType & 0xf0) == 48)
                iconView.setImageDrawable(activity.audioIcon);
            else if ((fileItem.fileType & 0xf0) == 64)
                iconView.setImageDrawable(activity.movieIcon);
            else if ((fileItem.fileType & 0xf0) == 80)
                iconView.setImageDrawable(activity.archiveIcon);
            else if ((fileItem.fileType & 0xf0) == 96)
                iconView.setImageDrawable(activity.docIcon);
            else if (fileItem.fileType == 33)
                iconView.setImageDrawable(activity.pdfIcon);
            else if (fileItem.fileType == 35)
                iconView.setImageDrawable(activity.apkIcon);
            else if (fileItem.fileType == 36)
                iconView.setImageDrawable(activity.htmlIcon);
            else if (fileItem.fileType == 112)
                iconView.setImageDrawable(activity.devIcon);
            else
                iconView.setImageDrawable(activity.defaultIcon);
            nameView.setText(fileItem.name);
            pathView.setText(fileItem.path);
            // setSelected(true) is what lets a TextView with marquee ellipsizing scroll; whether
            // it scrolls depends on the layout.
            pathView.setSelected(true);
            // The size view shows the item's date string.
            sizeView.setText(fileItem.date);
        }
        return rowView;
    }
}
