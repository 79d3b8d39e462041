/*
 * Drives the thumbnail grid of AniImageViewerActivity and handles its clicks. setItems installs
 * the shared FileEntry list and a fresh GridAdapter. The selected flags on those entries are the
 * one selection state read by clearSelection, deleteSelected and shareSelected. The action menu
 * offers only delete: MenuActionCallback calls deleteSelected, which asks for confirmation and
 * runs the delete dialog via DeleteConfirmCallback, after which DeleteDoneCallback prunes items.
 * setItems must run before selectPosition or onClick, which use items without a null check.
 */
package org.test.flashtest.viewer.grid;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import org.sellatec.filemanager.R;
import org.test.flashtest.browser.FileEntry;
import org.test.flashtest.browser.dialog.ContextMenuDialog;
import org.test.flashtest.browser.dialog.ContextMenuItem;
import org.test.flashtest.browser.dialog.DialogHelper;
import org.test.flashtest.browser.extras.ExtrasHolder;
import org.test.flashtest.viewer.AniImageViewerActivity;

public final class GridController implements View.OnClickListener {
	/**
	 * Shared with GridAdapter and DeleteDoneCallback; each element is a FileEntry.
	 */
	public ArrayList items;
	AniImageViewerActivity activity;
	GridAdapter adapter;
	private GridView gridView;
	/**
	 * Built on the first showActionMenu and reused afterwards; MenuActionCallback resets it after
	 * each choice.
	 */
	ContextMenuDialog dialog;
	private ExtrasHolder dialogCallback;
	/**
	 * Time of the last accepted image tap, used by the 500 ms guard in onClick.
	 */
	private long lastClickTime = 0;

	public GridController(AniImageViewerActivity activity) {
		this.activity = activity;
		gridView = (GridView) this.activity.findViewById(R.id.gridview);
	}

	public final void clearSelection() {
		try {
			if (items != null) {
				for (int i = 0; i < items.size(); i++) {
					FileEntry fe = (FileEntry) items.get(i);
					fe.selected = false;
				}
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void selectPosition(int position) {
		// Positions at or past the end of the list are ignored.
		if (position < items.size()) {
			try {
				gridView.setSelection(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final void setItems(ArrayList items) {
		this.items = items;
		// A new adapter is created on each call, so the grid rebinds from scratch.
		adapter = new GridAdapter(this);
		gridView.setAdapter(adapter);
	}

	public final void refresh() {
		if (adapter != null && items != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public final void showActionMenu() {
		if (dialog == null) {
			if (dialogCallback == null) {
				dialogCallback = new MenuActionCallback(this);
			}
			dialog = new ContextMenuDialog(activity, null, dialogCallback);
			dialog.getWindow().requestFeature(Window.FEATURE_LEFT_ICON);
		}

		ArrayList list = new ArrayList();
		// The single menu entry carries code 51, which MenuActionCallback maps back to
		// deleteSelected.
		list.add(new ContextMenuItem(activity.getString(R.string.popup_menitem_delete),
				51, null, null));

		dialog.setTitleVisible(false);
		dialog.setItems(list);
		dialog.setTag(null);
		dialog.resetSelection();
		dialog.show();
	}

	public final void deleteSelected() {
		if (items != null) {
			ArrayList selection = new ArrayList();
			String title = activity.getString(R.string.explorer_confirm_delete);
			StringBuffer buff = new StringBuffer(
					activity.getString(R.string.explorer_confirm_delete_msg)).append("\n");
			for (int x = 0; x < items.size(); ++x) {
				FileEntry fe = (FileEntry) items.get(x);
				if (fe.selected) {
					// The message lists the selected names, each followed by "/ "; for example,
					// a.gif and b.gif give "a.gif/ b.gif/ ". The selection keeps paths, not
					// entries.
					buff.append(fe.name).append("/ ");
					selection.add(fe.path);
				}
			}
			// With nothing selected, a toast is shown and no dialog opens.
			if (selection.size() == 0) {
				Toast.makeText(activity, activity.getString(R.string.msg_noselect_file),
						Toast.LENGTH_SHORT).show();
				return;
			}
			ExtrasHolder confirmCallback = new DeleteConfirmCallback(this, selection);
			DialogHelper.showConfirmDialog(activity, title, buff.toString(),
					confirmCallback);
		}
	}

	// Shares the first selected file
	public final void shareSelected() {
		if (items != null) {
			File selectedFile = null;
			for (int x = 0; x < items.size(); ++x) {
				FileEntry fe = (FileEntry) items.get(x);
				if (fe.selected) {
					selectedFile = new File(fe.path);
					break;
				}
			}
			// Only the first selected entry is shared. If it no longer exists on disk, the same
			// no-selection toast appears.
			if (selectedFile == null || selectedFile.exists() == false) {
				Toast.makeText(activity, activity.getString(R.string.msg_noselect_file),
						Toast.LENGTH_SHORT).show();
				return;
			}
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			// The MIME type is fixed to image/png whatever the file's actual format.
			sendIntent.setType("image/png");
			sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
			sendIntent.putExtra(Intent.EXTRA_TEXT, "");
			sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(selectedFile));
			activity.startActivity(sendIntent);
		}
	}

	@Override
	public final void onClick(View v) {
		// CheckBox must be tested before TextView. CheckBox is a TextView subclass, so a tick
		// would otherwise load the file.
		if (v instanceof ImageView) {
			// Ignore repeated taps within 500 ms
			long currTime = System.currentTimeMillis();
			// Example: taps at 1000 ms and 1300 ms open one preview; a tap at 1600 ms opens
			// another, being 600 ms after the last accepted tap.
			if ((currTime - lastClickTime) < 500) {
				return;
			}
			lastClickTime = currTime;
			// The tag holds the position written by GridAdapter.getView.
			int num = (Integer) v.getTag();
			FileEntry entry = (FileEntry) items.get(num);
			Intent previewIntent = new Intent(activity, GifWebviewActivity.class);
			previewIntent.putExtra("extra_imgpath", entry.file.getAbsolutePath());
			activity.startActivity(previewIntent);
		} else if (v instanceof CheckBox) {
			int num = (Integer) v.getTag();
			FileEntry entry = (FileEntry) items.get(num);
			// Flips the selection and mirrors it on the box directly, so no adapter refresh is
			// needed.
			entry.selected = entry.selected ? false : true;
			((CheckBox) v).setChecked(entry.selected);
		} else if (v instanceof TextView) {
			int num = (Integer) v.getTag();
			FileEntry entry = (FileEntry) items.get(num);
			if (entry != null) {
				File sourceLocation = new File(entry.file.getAbsolutePath());
				if (sourceLocation.exists() && sourceLocation.isFile()) {
					// A tap on the name loads the file in the hosting viewer instead of the GIF
					// preview screen.
					activity.loadFile(sourceLocation);
				}
			}
		}
	}
}
