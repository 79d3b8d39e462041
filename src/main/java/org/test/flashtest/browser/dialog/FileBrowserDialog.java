/*
 * A modal folder picker. create() sets its fields and shows it, and onCreate then binds the views,
 * registers a media-event receiver and opens the start folder. Each navigateTo builds a fresh
 * FileListAdapter that loads that folder in the background, and cancels the previous adapter so a
 * late load cannot overwrite the list. While not at the root, the back key climbs to the parent
 * folder. At the root, two back presses in a row close the dialog. OK hands the current folder's
 * absolute path to the callback; cancel, close and media events hand it null. The receiver is
 * unregistered in onCancel or onStop, whichever runs first.
 */
package org.test.flashtest.browser.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import org.sellatec.filemanager.R;
import org.test.flashtest.browser.extras.ExtrasHolder;

/**
 * File Browser Dialog
 */
public final class FileBrowserDialog extends Dialog  implements DialogInterface.OnCancelListener, View.OnClickListener {

	final private String tag = "BrowserDialog";
	final private String parentName = "..";

	ExtrasHolder callback;
	Context context;
	ListView listView;

	private Button okButton;
	private Button cancelButton;
	private ScrollView scrollView;
	private TextView fileInfoText;
	private TextView headerText;
	private String startPath;
	private boolean backPressed;
	private File currentDir;

	/**
	 * Defaults to "/"; when null, isRoot instead matches the external storage paths.
	 */
	private File rootDir;

	FileListAdapter adapter;
	LayoutInflater inflater;
	BitmapDrawable folderIcon;
	BitmapDrawable fileIcon;
	BitmapDrawable unknownIcon;
	private MediaEventReceiver mediaReceiver;

	// bit 2: list files, bit 4: list directories
	int flags = 14;
	private String infoText;

	/**
	 * Private, so instances come only from create(), which fills the fields onCreate reads.
	 */
	private FileBrowserDialog(final Context context) {
		super(context);

		this.setOnCancelListener(this);

		this.context = context;
		rootDir = new File("/");
	}

	/**
	 * Create File iterator dialog
	 * 
	 * @param context
	 *            Context
	 * @param title
	 *            Title
	 * @param path
	 *            Start path
	 * @param flags
	 *            List flags
	 * @param callback
	 *            Run callback
	 * @return FileBrowserDialog
	 */
	public static FileBrowserDialog create(final Context context, final String title, final String path, final int flags, final String infoText, File rootDir, final ExtrasHolder callback) {
		FileBrowserDialog dlg = new FileBrowserDialog(context);
		// Must come before show(): show() runs onCreate, which sets the content view, and window
		// features can't be requested after that.
		dlg.getWindow().requestFeature(Window.FEATURE_LEFT_ICON);
		dlg.startPath = path;
		dlg.callback = callback;
		dlg.setTitle(title);
		dlg.flags = flags;
		dlg.infoText = infoText;
		// Overrides the "/" default; passing null switches isRoot to the storage-path check. The
		// other create() keeps "/".
		dlg.rootDir = rootDir;
		dlg.show();
		return dlg;
	}
	
	public static FileBrowserDialog create(final Context context, final String title, final String path, final int flags, final String infoText, final ExtrasHolder callback) {
		FileBrowserDialog dlg = new FileBrowserDialog(context);
		dlg.getWindow().requestFeature(Window.FEATURE_LEFT_ICON);
		dlg.startPath = path;
		dlg.callback = callback;
		dlg.setTitle(title);
		dlg.flags = flags;
		dlg.infoText = infoText;
		dlg.show();
		return dlg;
	}

	/**
	 * Navigate to a given directory and show the list of files/directories
	 * @param directory Target directory
	 */
	final void navigateTo(final File directory) {
		currentDir = directory;
		
		if (adapter != null) {
			// Cancelling only sets a flag that the old adapter's load task reads, so its results
			// are dropped instead of shown.
			adapter.cancel();
		}
		
		adapter = new FileListAdapter(this, currentDir);
		listView.setAdapter(adapter);

		// The header shows the path with a trailing separator, for example "/sdcard/".
		String dirPath = currentDir.getPath() + File.separator;
		headerText.setText(dirPath);

		return;
	}

	@SuppressLint("SdCardPath")
	final boolean isRoot(final File dir) {
		// With rootDir set, only that exact File counts as root. Otherwise the storage directory
		// is matched with and without a "/mnt" prefix, and "/" is matched too.
		String path = dir.getAbsolutePath();
		if (TextUtils.isEmpty(path))
			return false;
		if (rootDir != null) {
			if (dir.equals(rootDir))
				return true;
		} else {
			String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			String rootPath2 = null;
			if (rootPath.startsWith("/mnt/")) {
				// Example: "/mnt/sdcard" becomes "/sdcard", since the substring starts at index 4,
				// the slash after "mnt"; "/storage/emulated/0" becomes "/mnt/storage/emulated/0".
				rootPath2 = rootPath.substring("/mnt/".length() - 1);
			} else {
				rootPath2 = "/mnt" + rootPath;
			}
			if (path.equals(rootPath) || path.equals(rootPath2) || path.equals("/"))
				return true;
		}
		return false;
	}

	/**
	 * Simple "back key pressed twice" implementation.
	 */
	@Override public void onBackPressed() {
		// The first press only warns and arms the flag; the second press lets the superclass close
		// the dialog.
		if (!backPressed) {
			backPressed = true;
			Toast.makeText(context, R.string.msg_pressed_backkey, Toast.LENGTH_SHORT).show();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Call the callback to signal cancellation
	 */
	@Override public void onCancel(DialogInterface dialog) {
		// The callback always gets null on cancel. The receiver field is cleared so onStop won't
		// unregister it a second time, which would throw.
		callback.run(null);
		if (mediaReceiver != null) {
			context.unregisterReceiver(mediaReceiver);
			mediaReceiver = null;
		}
	}

	/**
	 * Event handler for button presses in the dialog
	 */
	@Override public void onClick(final View view) {

		switch (view.getId()) {

			case R.id.cancel :
				callback.run(null);
				dismiss();
				break;

			case R.id.ok :
				// The result is always a one-element array holding the folder being shown, not a
				// selected row.
				String[] paths = new String[] { currentDir.getAbsolutePath() };
				callback.run(paths);
				dismiss();
				break;

		}

	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cmd_browser_dialog);

		Window window = getWindow();
		window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_info);
		okButton = (Button) findViewById(R.id.ok);
		cancelButton = (Button) findViewById(R.id.cancel);
		listView = (ListView) findViewById(R.id.listview);
		headerText = (TextView) findViewById(R.id.headerText);
		fileInfoText = (TextView) findViewById(R.id.fileInfoTv);
		scrollView = (ScrollView) findViewById(R.id.scrollView);

		listView.setOnItemClickListener(new FileBrowserItemClickListener(this));
		this.setOnCancelListener(this);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// startPath must be set beforehand by create(); new File rejects null.
		currentDir = new File(startPath);

		mediaReceiver = new MediaEventReceiver(this);
		// Registered on every create; it is released in onCancel or onStop.
		context.registerReceiver(mediaReceiver, MediaEventReceiver.createIntentFilter());

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		fileIcon = (BitmapDrawable) context.getResources().getDrawable(R.drawable.file_default_icon);
		folderIcon = (BitmapDrawable) context.getResources().getDrawable(R.drawable.folder_basic);
		unknownIcon = (BitmapDrawable) context.getResources().getDrawable(R.drawable.file_unknow_icon);

		// The info area is hidden entirely when there is no text.
		if (infoText == null || infoText.length() == 0) {
			scrollView.setVisibility(View.GONE);
		} else {
			scrollView.setVisibility(View.VISIBLE);
			fileInfoText.setText(infoText);
		}

		backPressed = false;

		// If storage is unreadable, the callback gets null and nothing is listed.
		if (!Environment.getExternalStorageDirectory().canRead()) {
			Toast.makeText(context, R.string.memory_card_not_available, 3).show();
			callback.run(null);
			dismiss();
		} else {
			navigateTo(currentDir);
		}
		return;
	}

	@Override public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		Log.v(tag, "onKeyDown: " + keyCode + "/" + event + " | " + currentDir);

		// Back climbs one folder and consumes the key; at the root it falls through to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isRoot(currentDir)) {
				navigateTo(currentDir.getParentFile());
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		// Any key other than back disarms the double-press check, so the two back presses must
		// come one after the other.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			backPressed = false;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override protected void onStop() {
		super.onStop();
		// Also reached after onCancel, which has already cleared the field by then.
		if (mediaReceiver != null) {
			context.unregisterReceiver(mediaReceiver);
			mediaReceiver = null;
		}
	}

}
