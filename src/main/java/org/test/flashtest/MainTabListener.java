/*
 * Switches the activity's tab host to index 0 for the tag "tag0" or to index 1 for "tag1"; any
 * other tag leaves the current tab unchanged.
 */
package org.test.flashtest;

import android.widget.TabHost;

final class MainTabListener implements TabHost.OnTabChangeListener { 
	final Main mainActivity;
	
	MainTabListener(Main activity) {
		this.mainActivity = activity;
	}
	
    @Override
    public final void onTabChanged(String tag) { 
    	if (tag.equals("tag0")) {
			mainActivity.tabHost.setCurrentTab(0);
		} else if (tag.equals("tag1")) {
			mainActivity.tabHost.setCurrentTab(1);
			mainActivity.tabHost.getCurrentView();
		}
    } 
}
