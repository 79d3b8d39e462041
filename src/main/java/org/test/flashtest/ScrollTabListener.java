/*
 * Tab-selection listener for the scrolling activity that only writes the selected index to the
 * debug log under the onTabChanged tag.
 */
package org.test.flashtest;

import android.util.Log;

import org.test.flashtest.tab.TabSelectListener;

final class ScrollTabListener extends TabSelectListener {
	final ScrollMain scrollActivity;
	
	ScrollTabListener(ScrollMain activity) {
		this.scrollActivity = activity;
	}
	
	@Override
	protected final void onTabSelected(int index) {
		Log.d("onTabChanged", "" + index);
	}

}
