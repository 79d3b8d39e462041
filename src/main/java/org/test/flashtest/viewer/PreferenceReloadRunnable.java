/*
 * Re-reads the animation type from AppPrefs, falling back to the activity's current value, and
 * then applies it to the activity.
 */
package org.test.flashtest.viewer;

import org.test.flashtest.pref.AppPrefs;

final class PreferenceReloadRunnable implements Runnable {
    final AniImageViewerActivity activity;
    PreferenceReloadRunnable(AniImageViewerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        activity.animationType = AppPrefs.getInstance().getAnimationType(activity, activity.animationType);
        activity.applyAnimationType();
    }
}
