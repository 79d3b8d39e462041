/*
 * Builds a scrollable tab screen whose first three tabs host the explorer, search and history
 * activities, followed by eight action tabs with empty Intents. Tab events go to
 * ScrollTabListener. Optional startpath and browserroot extras from the launching Intent are
 * passed on to the explorer tab only.
 */
package org.test.flashtest;

import android.content.Intent;
import android.os.Bundle;

import org.sellatec.filemanager.R;
import org.test.flashtest.browser.FileBrowserActivity;
import org.test.flashtest.browser.HistoryActivity;
import org.test.flashtest.browser.SearchActivity;
import org.test.flashtest.tab.ScrollableTabActivity;

public class ScrollMain
	extends ScrollableTabActivity
{

	public ScrollMain() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The listener is set before any tab is added.
		setTabListener(new ScrollTabListener(this));

		// The order matters: titles[i + 3] is paired with icons[i], so "Select" takes the check
		// icons and "ClearCache" takes the clearcache icons.
		String[] titles = {
				getString(R.string.tab_explorer),
				getString(R.string.tab_search),
				getString(R.string.tab_history),
				"Select",
				"Update",
				"Sort",
				"Delete",
				"Create",
				"System",
				"MediaScan",
				"ClearCache"
		};

		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("startpath")) {
				startPath = intent.getStringExtra("startpath");
			}
			if (intent.hasExtra("browserroot")) {
				browserRoot = intent.getStringExtra("browserroot");
			}
		}

		Intent explorerIntent = new Intent(this, FileBrowserActivity.class);
		// Missing or empty values are not passed on to the explorer.
		if (startPath != null && startPath.length() > 0) {
			explorerIntent.putExtra("startpath", startPath);
		}
		if (browserRoot != null && browserRoot.length() > 0) {
			explorerIntent.putExtra("browserroot", browserRoot);
		}
		addTab(titles[0], R.drawable.tab_explorer_icon, R.drawable.tab_explorer_ov_icon, explorerIntent);
		Intent searchIntent = new Intent(this, SearchActivity.class);
		addTab(titles[1], R.drawable.tab_search_icon, R.drawable.tab_search_ov_icon, searchIntent);
		Intent historyIntent = new Intent(this, HistoryActivity.class);
		addTab(titles[2], R.drawable.tab_history_icon, R.drawable.tab_history_ov_icon, historyIntent);
		int[][] icons = {
				{ R.drawable.tab_check2_icon, R.drawable.tab_check_ov_icon },
				{ R.drawable.tab_refresh_icon, R.drawable.tab_refresh_ov_icon },
				{ R.drawable.tab_sort_icon, R.drawable.tab_sort_ov_icon },
				{ R.drawable.tab_del_icon, R.drawable.tab_del_ov_icon },
				{ R.drawable.tab_createfolder_icon, R.drawable.tab_createfolder_ov_icon },
				{ R.drawable.tab_system_icon, R.drawable.tab_system_ov_icon },
				{ R.drawable.tab_mediascan_icon, R.drawable.tab_mediascan_ov_icon },
				{ R.drawable.tab_clearcache_icon, R.drawable.tab_clearcache_ov_icon }
		};
		for (int i = 0; i < icons.length; i++) {
			// An Intent with no target, used only to fill the action tab slot.
			Intent actionIntent = new Intent();
			addTab(titles[i + 3], icons[i][0], icons[i][1], actionIntent);
		}
		// Called once, after every tab has been added.
		rebuildTabs();
	}

	private String startPath;
	private String browserRoot;
}
