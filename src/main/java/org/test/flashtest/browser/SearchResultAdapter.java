/*
 * Builds each row of the search result list from a FileItem: an icon chosen by fileType, the name,
 * the parent path, the full path and a check mark for selected items. Rows are reused when the
 * list passes in an old view. Icons and the selection mode are read from the owning activity.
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

final class SearchResultAdapter extends ArrayAdapter
{
    final SearchActivity activity;
    
    /**
     * The view fields are overwritten on each getView call and hold only the last row bound. They
     * are not a per-row cache.
     */
    private ImageView iconView;
    
    private TextView nameView;
    
    private TextView sizeView;
    
    private TextView pathView;
    
    private ImageView checkView;
    
    /**
     * The int argument is not used; the row layout is always search_list_row.
     */
    public SearchResultAdapter(SearchActivity searchactivity, Context context, int i, List list)
    {
        super(context, R.layout.search_list_row, list);
        activity = searchactivity;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        Object obj = view;
        if(obj == null)
            obj = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.search_list_row, viewgroup, false);
        FileItem fileitem = (FileItem)getItem(i);
        // A null item returns the view unchanged, so a reused row keeps its earlier content.
        if(fileitem != null)
        {
            iconView = (ImageView)((RelativeLayout) (obj)).findViewById(R.id.file_icon);
            nameView = (TextView)((RelativeLayout) (obj)).findViewById(R.id.file_name);
            pathView = (TextView)((RelativeLayout) (obj)).findViewById(R.id.file_path);
            sizeView = (TextView)((RelativeLayout) (obj)).findViewById(R.id.file_size);
            checkView = (ImageView)((RelativeLayout) (obj)).findViewById(R.id.file_selchk);
            // Type tests match the click handler. High nibble 16 shows the loaded thumbnail, or
            // the image icon when there is none. Type 2 gets the folder icon, and unmatched types
            // get the default icon.
            if((fileitem.fileType & 0xf0) == 16)
            {
                if(fileitem.thumbnail != null)
                    iconView.setImageBitmap(fileitem.thumbnail);
                else
                    iconView.setImageDrawable(activity.iconImage);
            } else
            if(fileitem.fileType == 32)
                iconView.setImageDrawable(activity.iconSwf);
            else
            if((fileitem.fileType & 0xf0) == 48)
                iconView.setImageDrawable(activity.iconAudio);
            else
            if((fileitem.fileType & 0xf0) == 64)
                iconView.setImageDrawable(activity.iconMovie);
            else
            if((fileitem.fileType & 0xf0) == 80)
                iconView.setImageDrawable(activity.iconArchive);
            else
            if((fileitem.fileType & 0xf0) == 96)
                iconView.setImageDrawable(activity.iconDoc);
            else
            if(fileitem.fileType == 33)
                iconView.setImageDrawable(activity.iconPdf);
            else
            if(fileitem.fileType == 35)
                iconView.setImageDrawable(activity.iconApk);
            else
            if(fileitem.fileType == 36)
                iconView.setImageDrawable(activity.iconHtml);
            else
            if(fileitem.fileType == 2)
                iconView.setImageDrawable(activity.iconFolder);
            else
                iconView.setImageDrawable(activity.iconDefault);
            nameView.setText(fileitem.name);
            // The view with id file_size is given the parent path, not a size.
            sizeView.setText(fileitem.parentPath);
            pathView.setText(fileitem.path);
            // Selecting the TextView lets the path scroll when the layout uses marquee
            // ellipsizing.
            pathView.setSelected(true);
            // Visibility is set in both branches because a reused row may still show the mark from
            // an earlier item.
            if(activity.multiSelectMode && fileitem.selected)
                checkView.setVisibility(View.VISIBLE);
            else
                checkView.setVisibility(View.GONE);
        }
        return ((View) (obj));
    }
}
