/*
 * Lets a broadcast select a tab in the ScrollableTabActivity it was built with, taking the index
 * from the intent's extra stored under the activity's tab index key.
 */
package org.test.flashtest.tab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Switches tabs when the change-tab broadcast arrives.
 */
public class ChangeTabBroadcastReceiver extends BroadcastReceiver{
	private ScrollableTabActivity act;
public ChangeTabBroadcastReceiver(ScrollableTabActivity act) {
  this.act = act;
}

public void onReceive(Context paramContext, Intent paramIntent)
{
  // A missing key reads as 0 from the Bundle, which selects the first tab.
  act.selectTab(paramIntent.getExtras().getInt(ScrollableTabActivity.tabIndexExtra));
}
}
