// Stand-in for the ad service's banner view: no ad service is reached from here, so it shows no ad
// and calls nowhere. Only the members the app calls.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		// Gone from the start, so it takes no layout space, unlike the real banner view.
		setVisibility(View.GONE);
	}

	public void loadAd(AdRequest request) {
	}
}
