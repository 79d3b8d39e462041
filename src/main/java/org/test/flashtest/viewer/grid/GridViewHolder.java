/*
 * Caches one grid cell's child views, so GridAdapter.getView can rebind recycled cells without
 * repeating findViewById lookups.
 */
package org.test.flashtest.viewer.grid;

import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

final class GridViewHolder {
	final GridAdapter adapter;
	RectImageView image;
	CheckBox checkBox;
	TextView nameView;
	ProgressBar progress;

	GridViewHolder(final GridAdapter adapter) {
		super();
		this.adapter = adapter;
		this.image = null;
		this.checkBox = null;
		this.nameView = null;
		this.progress = null;
	}
}
