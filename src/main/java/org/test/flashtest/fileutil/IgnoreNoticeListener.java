/*
 * Acts on the button of the no-flash notice dialog. When the box is ticked, it records that the
 * notice should stop appearing, both in stored preferences and in the live Settings singleton. It
 * then closes the dialog and opens the given file through FileHelper's web view path, passing the
 * keep-history flag it was given.
 */
package org.test.flashtest.fileutil;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import java.io.File;

import org.test.flashtest.pref.AppPrefs;
import org.test.flashtest.state.Settings;

/**
 * The notice's "ignore" button: opens the flash file in the web view anyway, and when the box is
 * ticked turns the notice off as MarketClickListener does.
 */
final class IgnoreNoticeListener implements View.OnClickListener {
	private final CheckBox checkBox;
	private final Context context;
	private final File file;
	private final boolean keepHistory;
	private final Dialog dialog;

	IgnoreNoticeListener(CheckBox checkBox, Context context, File file, boolean keepHistory, Dialog dialog) {
		this.checkBox = checkBox;
		this.context = context;
		this.file = file;
		this.keepHistory = keepHistory;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		// When the box is unticked, no setting changes, and the file still opens below.
		if (checkBox.isChecked()) {
			AppPrefs.disableNoFlashDialog(context, false);
			Settings.getInstance().showNoFlashDialog = false;
		}
		dialog.dismiss();
		FileHelper.openInWebView(context, file, keepHistory);
	}
}
