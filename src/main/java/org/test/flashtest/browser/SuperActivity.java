/*
 * Base activity that inflates the file browser options menu and handles close and info. Close ends
 * the whole process. Info opens a web page. The save and new-folder items are hidden and disabled.
 */
package org.test.flashtest.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;

import org.sellatec.filemanager.R;

public class SuperActivity extends Activity {

	public SuperActivity() {
		super();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.file_browser_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean consumed = true;
		switch (item.getItemId()) {
		case R.id.close:
			finish();
			// After finish, the app's own process is killed immediately, so the whole app stops,
			// not just this activity.
			android.os.Process.killProcess(android.os.Process.myPid());
			break;
		case R.id.info:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://cafe.example/community")));
			break;
		default:
			// Items other than close and info fall through to Activity's handling and its result.
			consumed = super.onMenuItemSelected(featureId, item);
			break;
		}

		return consumed;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// 파일 다이알로그는 저장하기 메뉴가 필요없다.
		MenuItem saveMenu = menu.findItem(R.id.save);
		// findItem returns null when the inflated menu lacks that item, hence the check.
		if (saveMenu != null) {
			saveMenu.setEnabled(false);
			saveMenu.setVisible(false);
		}
		MenuItem addFolderMenu = menu.findItem(R.id.new_folder);
		if (addFolderMenu != null) {
			addFolderMenu.setEnabled(false);
			addFolderMenu.setVisible(false);
		}

		return super.onPrepareOptionsMenu(menu);
	}

}
