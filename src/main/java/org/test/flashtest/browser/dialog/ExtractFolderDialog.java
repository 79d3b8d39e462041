/*
 * Folder picker for choosing where to extract an archive. openDialog sets the start folder, target
 * archive, file type, charset data and callback, then show() runs onCreate. onCreate wires the
 * views, registers a media receiver and lists the start folder. navigate swaps in a new
 * FileAdapter for each folder and keeps the suggested new-folder path in step with it. The
 * callback gets a two-element array (destination path, encoding name) from OK or from creating the
 * folder, and null on cancel, on back at the root, on failed folder creation or on unreadable
 * storage.
 */
package org.test.flashtest.browser.dialog;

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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import org.sellatec.filemanager.R;
import org.test.flashtest.browser.extras.ExtrasHolder;
import org.test.flashtest.fileutil.FileUtils;
import org.test.flashtest.pref.AppPrefs;
import org.test.flashtest.pref.ZipPreference;
import org.test.flashtest.state.Settings;

/**
 * This dialog displays files from file system
 * <p>
 * It presents file list with possibility to choose save directory.
 * <p>
 * If ok button pressed it dismisses the dialog and passes the destination path and the chosen encoding to the callback.
 * <p>
 * If cancel button pressed, it dismisses the dialog and passes null to the callback.
 */
public final class ExtractFolderDialog extends Dialog implements DialogInterface.OnCancelListener, View.OnClickListener {

	/**
	 * Log tag used by onKeyDown.
	 */
	private final String tag = "BrowserDialog";
	private final String parentName = ".."; //$NON-NLS-1$

	private Button okButton;
	private Button cancelButton;
	/**
	 * Replaced on every navigate. The previous adapter has cancel() called on it before the swap.
	 */
	FileAdapter adapter;
	ListView listView;
	private TextView headerText;
	private CheckBox createFolderCheckBox;
	/**
	 * Starts disabled in onCreate, and the create-folder check box is given a
	 * CheckedChangeListener bound to this dialog.
	 */
	Button createFolderButton;
	private TextView charsetText;
	private Spinner charsetSpinner;

	private File currentDir;
	private File externalStorage;
	/**
	 * Encoding names for the spinner, used only for file type 80. selection is the starting index
	 * into this list.
	 */
	private ArrayList spinnerItems;
	private int selection;
	/**
	 * Suggested name for the folder to extract into. It stays null when the archive name has no
	 * usable extension, and then no create-folder path is set.
	 */
	private String newFolderName;
	private String newFolderPath;
	int displayMode = 14;
	/**
	 * Set by the first back press at the root and cleared by any other key. The second back press
	 * in a row closes the dialog.
	 */
	private boolean backPressed;
	ExtrasHolder callback;
	Context context;
	private String startPath;
	LayoutInflater inflater;

	/**
	 * Loaded once in onCreate and cast to BitmapDrawable, so these resources must be bitmaps or
	 * the cast throws.
	 */
	BitmapDrawable fileIcon;
	BitmapDrawable folderIcon;
	BitmapDrawable unknownIcon;
	private File targetFile;
	private String charset;
	/**
	 * 80 selects the zip case: the encoding row is shown and the chosen encoding is saved.
	 */
	private int fileType;
	/**
	 * Registered in onCreate and unregistered in onStop. It is null when not registered.
	 */
	private MediaReceiver receiver;

	/**
	 * All fields must be set before show(), because show() runs onCreate, which reads startPath,
	 * targetFile, fileType, charset and the spinner data.
	 */
	public static ExtractFolderDialog openDialog(Context context, String title, String startPath, int displayMode,
			File targetFile, String charset, ArrayList encodings, int selection, int fileType,
			ExtrasHolder callback) {
		// The constructor is private, so this is the only way to build the dialog.
		ExtractFolderDialog dialog = new ExtractFolderDialog(context);
		// Window features must be requested before content is set. onCreate sets the content
		// during show(), so this call has to come first.
		dialog.getWindow().requestFeature(Window.FEATURE_LEFT_ICON);
		dialog.startPath = startPath;
		dialog.callback = callback;
		dialog.setTitle(title);
		dialog.displayMode = displayMode;
		dialog.targetFile = targetFile;
		dialog.fileType = fileType;
		dialog.charset = charset;
		dialog.spinnerItems = encodings;
		dialog.selection = selection;
		dialog.show();
		return dialog;
	}

	/**
	 * Constructor
	 * 
	 * @param ctx
	 *            Context for this dialog
	 */
	private ExtractFolderDialog(Context ctx) {
		super(ctx);
		setOnCancelListener(this);
		context = ctx;
	}

	/**
	 * Changes listView adapter to show files in current file's folder Sets current path label
	 * 
	 * @param file
	 *            File to open
	 */
	final void navigate(File file) {
		// currentDir is updated first, so the adapter, header and folder suggestion all use the
		// new folder.
		currentDir = file;

		if (adapter != null)
			adapter.cancel();
		adapter = new FileAdapter(this, currentDir);

		listView.setAdapter(adapter);

		// 경로 보여줌.
		String currPath = currentDir.getPath() + File.separator;
		// The header shows the path with a trailing separator, for example "/sdcard/Download/".
		headerText.setText(currPath);

		// 새 폴더명을 설정.
		if (newFolderName != null && newFolderName.length() > 0) {
			// The suggested name is made unique in each folder visited. newFolderPath follows it,
			// so the create button targets the folder now shown.
			newFolderName = FileUtils.uniqueFileName(newFolderName, currentDir);
			newFolderPath = new File(currentDir, newFolderName).getAbsolutePath();
			// The check box label shows the full folder that would be created.
			createFolderCheckBox.setText("(" + getContext().getString(R.string.explorer_create_folder) + ") " + currentDir.getPath() + File.separator
					+ newFolderName);
		}
	}

	/**
	 * Compares file path with root names
	 * 
	 * @param file
	 *            Some file
	 * @return True if file is SD-card root
	 */
	static boolean isRoot(File file) {
		// Counts the external storage path, its /mnt/ alias and "/" as the top. An empty path is
		// never root.
		String path = file.getAbsolutePath();
		if (TextUtils.isEmpty(path))
			return false;
		// Looked up on every call, so the current storage path is always used.
		String root1 = Environment.getExternalStorageDirectory().getAbsolutePath();
		// Example: "/mnt/sdcard" gives root2 "/sdcard", since the substring starts at index 4 and
		// keeps the slash.
		String root2 = root1.startsWith("/mnt/") ? root1.substring("/mnt/".length() - 1) : "/mnt" + root1;
		// Example: with storage at "/storage/emulated/0", root2 is "/mnt/storage/emulated/0", and
		// both count as root along with "/".
		return path.equals(root1) || path.equals(root2) || path.equals("/"); //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// Back reaches here when onKeyDown hands it to super, at the storage root. The first press
		// only warns; the second cancels, and onCancel then reports null.
		if (!backPressed) {
			backPressed = true;
			Toast.makeText(context, R.string.msg_pressed_backkey, Toast.LENGTH_SHORT).show();
		} else {
			// Dialog.onBackPressed cancels a cancelable dialog, which triggers onCancel.
			super.onBackPressed();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		/* 취소시 null 값이 들어 간다. */
		callback.run((String[]) null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Each button dismisses the dialog before reporting. dismiss() does not run onCancel, so
		// each click yields at most one callback call.
		switch (v.getId()) {
		case R.id.ok:
			this.dismiss();
			// Outside file type 80 the spinner has no adapter, so its position is -1 and the code
			// passed is 0.
			String encoding = ZipPreference.encodingName(charsetSpinner.getSelectedItemPosition() + 1);
			// extras[0] is the folder being shown, not a tapped list item.
			String[] extras = { currentDir.getAbsolutePath(), encoding };
			// Only file type 80 shows the encoding choice, so only then is it saved.
			if (fileType == 80) {
				// Stored as the 1-based code in text form. Spinner position 2, for example, stores
				// "3".
				Settings.getInstance().zipEncoding = String.valueOf(charsetSpinner.getSelectedItemPosition() + 1);
				// The returned instance is not kept, and setZipEncoding is called statically.
				AppPrefs.getInstance();
				AppPrefs.setZipEncoding(context, String.valueOf(Settings.getInstance().zipEncoding));
			}
			callback.run(extras);
			break;
		case R.id.cancel:
			// 취소시 null 값이 들어 간다.
			this.dismiss();
			callback.run((String[]) null);
			break;
		case R.id.createFolder:
			this.dismiss();
			// With no suggested name, the click only closes the dialog and the callback is not
			// called.
			if (newFolderPath != null && newFolderPath.length() > 0) {
				// mkdir creates one level only, so the parent must exist. Here the parent is
				// currentDir, the folder being shown.
				File dir = new File(newFolderPath);
				// mkdir fails when the folder already exists or cannot be made; the callback then
				// gets null.
				if (dir.mkdir()) {
					// The encoding is read from the spinner by the same rule as the OK button.
					encoding = ZipPreference.encodingName(charsetSpinner.getSelectedItemPosition() + 1);
					// Unlike OK, the destination here is the new folder, not currentDir.
					extras = new String[] { newFolderPath, encoding };
					if (fileType == 80) {
						Settings.getInstance().zipEncoding = String.valueOf(charsetSpinner.getSelectedItemPosition() + 1);
						AppPrefs.getInstance();
						AppPrefs.setZipEncoding(context, String.valueOf(Settings.getInstance().zipEncoding));
					}
					callback.run(extras);
				} else {
					// folder could not be created
					callback.run((String[]) null);
				}
			}
		default:
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.file_browser_unzip_dialog);
		// setFeatureDrawableResource only works because openDialog requested FEATURE_LEFT_ICON
		// before show().
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_info);

		/*
		 * Init components
		 */

		this.okButton = (Button) findViewById(R.id.ok);
		this.cancelButton = (Button) findViewById(R.id.cancel);
		this.listView = (ListView) findViewById(R.id.listview);
		this.headerText = (TextView) findViewById(R.id.headerText);
		this.createFolderCheckBox = (CheckBox) findViewById(R.id.forderCreateChkbx);
		this.createFolderButton = (Button) findViewById(R.id.createFolder);
		this.charsetText = (TextView) findViewById(R.id.charsetTv);
		this.charsetSpinner = (Spinner) findViewById(R.id.spinner);

		/*
		 * Set handlers
		 */
		this.listView.setOnItemClickListener(new FileItemClickListener(this));
		this.okButton.setOnClickListener(this);
		this.cancelButton.setOnClickListener(this);

		createFolderButton.setOnClickListener(this);
		createFolderButton.setEnabled(false);

		createFolderCheckBox.setChecked(false);
		// The listener is given this dialog, through which it can reach the package-visible
		// createFolderButton.
		createFolderCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(this));

		this.externalStorage = Environment.getExternalStorageDirectory();
		// startPath must be non-null here, because new File(null) throws NullPointerException.
		this.currentDir = new File(startPath);

		/*
		 * init MediaReceiver
		 */
		receiver = new MediaReceiver(this);
		// Paired with unregisterReceiver in onStop.
		context.registerReceiver(receiver, MediaReceiver.createFilter());

		/*
		 * Init icons
		 */
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fileIcon = (BitmapDrawable) context.getResources().getDrawable(R.drawable.file_default_icon);
		folderIcon = (BitmapDrawable) context.getResources().getDrawable(R.drawable.folder_basic);
		unknownIcon = (BitmapDrawable) context.getResources().getDrawable(R.drawable.file_unknow_icon);

		// The suggested folder is the archive name without its last extension: "photos.tar.gz"
		// gives "photos.tar". A name with no dot, or only a leading one like ".zip", leaves it
		// null, so navigate sets no folder path.
		String fileName = targetFile.getName();
		int index = fileName.lastIndexOf('.');
		if (index > 0) {
			newFolderName = fileName.substring(0, index);
		}
		// only file type 80 (zip) offers the charset choice
		if (fileType == 80) {
			charsetText.setText(charset);
			// Raw ArrayAdapter over spinnerItems, which must be non-null when fileType is 80.
			ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, spinnerItems);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			charsetSpinner.setAdapter(adapter);
			// selection must be a valid index into spinnerItems.
			charsetSpinner.setSelection(selection);
		} else {
			// Other modes hide the whole encoding row.
			LinearLayout layout = (LinearLayout) findViewById(R.id.encodingLayout);
			layout.setVisibility(View.GONE);
		}
		// Reset so a fresh dialog always needs two back presses at the root.
		backPressed = false;

		// If storage is unreadable, the dialog closes at once and the callback gets null. navigate
		// is skipped, so the list is never filled.
		if (!Environment.getExternalStorageDirectory().canRead()) {
			Toast.makeText(context, R.string.memory_card_not_available, 3).show();
			// dismiss() inside onCreate closes the dialog without running onCancel, so the
			// callback is called explicitly on the next line.
			dismiss();
			this.callback.run((String[]) null);
		} else {
			navigate(currentDir);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.v(tag, "onKeyDown: " + keyCode + "/" + event + " | " + currentDir); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Back climbs one folder at a time until isRoot holds. Only then does it fall through to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && !isRoot(currentDir)) {
			// Example: from "/sdcard/Download", back opens "/sdcard". If that is the storage path,
			// the next back goes to super and on to onBackPressed.
			navigate(currentDir.getParentFile());
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#onKeyUp(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Any other key clears the pending back warning, so the two back presses must come one
		// after the other.
		if (keyCode != KeyEvent.KEYCODE_BACK)
			backPressed = false;
		return super.onKeyUp(keyCode, event);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Nulling the receiver guards against a second unregister, which would throw.
		if (receiver != null) {
			// Unregistered on the same context it was registered on in onCreate.
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

}
