/*
 * Handles the zip options dialog buttons. The positive button passes the typed text and the chosen
 * encoding to the callback and saves that encoding choice. Any other button passes null.
 */
package org.test.flashtest.browser.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import org.test.flashtest.browser.extras.ExtrasHolder;
import org.test.flashtest.pref.AppPrefs;
import org.test.flashtest.pref.ZipPreference;
import org.test.flashtest.state.Settings;

final class ZipConfirmListener implements DialogInterface.OnClickListener {

	private final Context context;
	private final EditText editText;
	private final Spinner spinner;
	private final ExtrasHolder callback;

	ZipConfirmListener(EditText editText, Spinner spinner, Context context, ExtrasHolder callback) {
		this.editText = editText;
		this.spinner = spinner;
		this.context = context;
		this.callback = callback;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// The spinner index is shifted to a one-based code, so position 0 gives code 1; that
			// code names the encoding here and is stored as text on the next line.
			String[] extras = { editText.getText().toString(), ZipPreference.encodingName(spinner.getSelectedItemPosition() + 1)};
			Settings.getInstance().zipEncoding = String.valueOf(spinner.getSelectedItemPosition() + 1);
			AppPrefs.getInstance();
			AppPrefs.setZipEncoding(context, String.valueOf(Settings.getInstance().zipEncoding));
			callback.run(extras);
		} else {
			// Null, rather than an array, tells the callback that nothing was confirmed.
			callback.run((String[]) null);
		}
	}
	
}
