/*
 * Shows each bookmark as a list row with its path and a delete icon, reusing recycled rows. On the
 * first bound row it also works out the dialog's delete-zone width. That width is the shared value
 * an edge touch handler compares against a row's right edge. Each row's delete icon carries its
 * position and reports clicks to the dialog itself.
 */
package org.test.flashtest.browser.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.sellatec.filemanager.R;
import org.test.flashtest.bookmark.BookmarkItem;

/**
 * bookmark array adapter to bind to the list
 */
final class BookmarkAdapter extends ArrayAdapter<BookmarkItem> {
	/**
	 * These view fields are scratch holders, reassigned on every getView call, so they only ever
	 * point at the row being bound.
	 */
	private LayoutInflater inflater;
	private TextView folderLabel;
	private ImageView deleteButton;

	final BookmarkDialog dialog;

	public BookmarkAdapter(BookmarkDialog dialog, Context context, int layoutId, List<BookmarkItem> list) {
		super(context, R.layout.bookmark_list_row, list);
		this.dialog = dialog;
		// The inflater comes from the dialog's activity, not from the context argument.
		inflater = (LayoutInflater) dialog.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout itemLayout = null;
		// A recycled row is reused as it is; only a null convertView costs an inflate.
		if (convertView == null) {
			itemLayout = (RelativeLayout) inflater.inflate(R.layout.bookmark_list_row, parent, false);
		} else {
			itemLayout = (RelativeLayout) convertView;
		}

		BookmarkItem item = getItem(position);
		if (item != null) {
			deleteButton = (ImageView) itemLayout.findViewById(R.id.bookmarkDel);
			folderLabel = (TextView) itemLayout.findViewById(R.id.bookmarkFolder);

			folderLabel.setText(item.path);
			// Selecting the label lets a marquee-style TextView scroll a long path.
			folderLabel.setSelected(true);

			// Runs only while the width is still 0, so the value is fixed by the first row bound
			// and kept after that.
			if (dialog.deleteZoneWidth == 0) {
				float textSize = 10;
				DisplayMetrics metrics = dialog.activity.getResources().getDisplayMetrics();
				// Converts 10dp to pixels and rounds half up through the int cast. Example: at
				// density 2.0, 20 + 0.5 = 20.5, and the cast gives 20.
				float heightVal = (int) ((TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSize, metrics) + 0.5f) * 10 / (float) 10);

				// The zone is that margin plus the delete icon's width as it stands when this row
				// is bound.
				dialog.deleteZoneWidth = (int) (heightVal + deleteButton.getWidth());
			}

			// The position goes into the tag because the one shared click listener, the dialog,
			// gets only the view.
			deleteButton.setTag(position);
			deleteButton.setOnClickListener(this.dialog);

		}
		return itemLayout;
	}

}
