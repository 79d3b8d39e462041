package org.test.flashtest.bookmark;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.sellatec.filemanager.R;
import org.test.flashtest.ScrollMain;

/**
 * Pass-through screen started by a home-screen shortcut; it hands the stored paths on to
 * ScrollMain.
 */
public class ShortcutActivity extends Activity {
	/**
	 * 북마크 shortcut create
	 * 
	 * @param context
	 * @param startPath
	 * @param browserRoot
	 * @param iconId
	 * @return
	 */
	public static Intent createShortcutIntent(Context context, String startPath, String browserRoot, int iconId) {
		// Intent that the shortcut launches: it opens this activity.
		Intent shortcutIntent = new Intent();

		shortcutIntent.setClassName(context, ShortcutActivity.class.getName());
		// NEW_TASK is needed because a launcher starts the shortcut from outside this app's task.
		// NO_HISTORY and EXCLUDE_FROM_RECENTS keep this screen off the back stack and out of
		// recents.
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

		// create the intent which launches the shortcut activity
		shortcutIntent.putExtra("browserroot", browserRoot);
		shortcutIntent.putExtra("startpath", startPath);

		// create the container intent that describes the shortcut
		Intent intent = new Intent();
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		// The label is the last path segment: "/sdcard/Music" gives "Music". A path with no slash
		// is used whole, and a trailing slash gives an empty label.
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, startPath.substring(startPath.lastIndexOf("/") + 1));
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.drawable.file_manager_icon));

		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String path = getIntent().getStringExtra("startpath");
		String rootPath = getIntent().getStringExtra("browserroot");
		// Both extras are required; if either is null or empty the activity closes without opening
		// anything.
		if (TextUtils.isEmpty(path) || TextUtils.isEmpty(rootPath)) {
			finish();
		} else {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), ScrollMain.class);
			intent.putExtra("startpath", path);
			intent.putExtra("browserroot", rootPath);
			startActivity(intent);
		}

	}
}
