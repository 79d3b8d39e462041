/*
 * Feeds the controller's shared items list to the GridView, one cell per FileEntry. getView
 * inflates grid_item only when no recycled view is given and caches its child views in a
 * GridViewHolder tag. It routes clicks on the image, check box and name to the GridController.
 * Each bind writes the current position into the clickable children's tags, which is how
 * GridController.onClick finds the entry.
 */
package org.test.flashtest.viewer.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.sellatec.filemanager.R;
import org.test.flashtest.browser.FileEntry;

final class GridAdapter extends BaseAdapter {
	final GridController controller;

	GridAdapter(final GridController controller) {
		super();
		this.controller = controller;
	}

	@Override
	public final int getCount() {
		return controller.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return controller.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so ids shift when entries are removed.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder holder = null;
		// Listeners are attached once per inflated view; recycled views keep them and only get new
		// tags and contents.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.controller.activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.grid_item, null);

			holder = new GridViewHolder(this);
			holder.image = (RectImageView) convertView
					.findViewById(R.id.grid_item_image);
			holder.image.setOnClickListener(controller);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.grid_item_check);
			holder.checkBox.setOnClickListener(controller);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.grid_item_name);
			holder.nameView.setOnClickListener(controller);
			holder.progress = (ProgressBar) convertView
					.findViewById(R.id.grid_item_busy);
			convertView.setTag(holder);
		} else {
			holder = (GridViewHolder) convertView.getTag();
		}

		FileEntry entry = (FileEntry) this.controller.items
				.get(position);
		// Show a progress indicator until the thumbnail is available
		if (entry.thumbnail != null) {
			holder.image.setVisibility(View.VISIBLE);
			holder.progress.setVisibility(View.GONE);
			holder.image.setImageBitmap(entry.thumbnail);
		} else {
			holder.image.setVisibility(View.GONE);
			holder.progress.setVisibility(View.VISIBLE);
		}
		// Tags must be reset on every bind because a recycled view may have shown another
		// position.
		holder.image.setTag(Integer.valueOf(position));
		holder.checkBox.setTag(Integer.valueOf(position));
		// Check state is always taken from entry.selected, so a recycled box does not carry over
		// the old cell's mark.
		holder.checkBox.setChecked(entry.selected);
		holder.nameView.setText(entry.file.getName());
		holder.nameView.setTag(Integer.valueOf(position));
		return convertView;
	}
}
