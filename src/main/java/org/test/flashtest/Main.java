/*
 * Builds a tab screen with three fixed tabs, explorer, search and history, each hosting its own
 * activity through an Intent. Each tab title view is set to 50 pixels high. Tab changes go to
 * MainTabListener, and the static instance field is set only after all of this setup is done.
 */
package org.test.flashtest;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import org.sellatec.filemanager.R;
import org.test.flashtest.browser.FileBrowserActivity;
import org.test.flashtest.browser.HistoryActivity;
import org.test.flashtest.browser.SearchActivity;

public class Main extends TabActivity {

	TabHost tabHost;
	public static Main instance = null;

	@Override
	public void onCreate(Bundle bundle) {
		// Window features must be requested before setContentView; a later request throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		super.onCreate(bundle);
		setContentView(R.layout.main);

		tabHost = getTabHost();
		tabHost.setup();
		String titles[] = new String[] { getString(R.string.tab_explorer), getString(R.string.tab_search),
						getString(R.string.tab_history) };

		TabSpec explorerSpec = tabHost.newTabSpec("tag0");
		explorerSpec.setContent(new Intent(this, FileBrowserActivity.class));
		explorerSpec.setIndicator(titles[0]);
		tabHost.addTab(explorerSpec);
		// The child index matches the addTab order, and the title view exists only once its tab
		// has been added.
		TextView explorerTitle = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
		explorerTitle.setHeight(50);

		TabSpec searchSpec = tabHost.newTabSpec("tag1");
		searchSpec.setContent(new Intent(this, SearchActivity.class));
		searchSpec.setIndicator(titles[1]);
		tabHost.addTab(searchSpec);
		TextView searchTitle = (TextView) tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
		searchTitle.setHeight(50);

		TabSpec historySpec = tabHost.newTabSpec("tag2");
		historySpec.setContent(new Intent(this, HistoryActivity.class));
		historySpec.setIndicator(titles[2]);
		tabHost.addTab(historySpec);
		TextView historyTitle = (TextView) tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
		historyTitle.setHeight(50);

		tabHost.setOnTabChangedListener(new MainTabListener(this));
		// Selects the explorer tab first.
		tabHost.setCurrentTab(0);
		instance = this;
	}
}
