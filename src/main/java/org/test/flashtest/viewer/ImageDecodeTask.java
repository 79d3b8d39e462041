/*
 * Loads one slot in the background through activity.loadSlotImage, then on the UI thread decodes
 * that slot's bitmap holder and shows it with the activity's rotation. Afterwards it clears itself
 * from forwardLoadTask or backwardLoadTask, whichever holds it.
 */
package org.test.flashtest.viewer;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.IOException;

final class ImageDecodeTask extends AsyncTask {
    final AniImageViewerActivity activity;
    private boolean cancelled = false;
    private int index;
    public ImageDecodeTask(AniImageViewerActivity activity) {
        super();
        this.activity = activity;
    }
    public final void cancelLoading() {
        cancelled = true;
        cancel(true);
    }
    
    /**
     * params are two Integers: the image index to load and the picture-view slot it goes into.
     */
    protected final Object doInBackground(Object params[]) {
        Integer[] ints = (Integer[])params;
        
        int imgIndex = ints[0];
        index = ints[1];
        // cancelLoading sets this flag, so a task cancelled before it runs skips the load.
        if (!cancelled) {
            activity.loadSlotImage(imgIndex, index);
        }
        return true;
    }
    
    protected final void onPostExecute(Object result) {
        super.onPostExecute((Boolean)result);
        if (!cancelled && !isCancelled()) {
            try {
                Bitmap bitmap = activity.bitmapHolders[index].decode(activity.getApplicationContext());
                activity.pictureViews[index].setImageWithRotation(bitmap, activity.rotation);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Compared by identity, so only the task stored in that field is cleared.
        if (activity.forwardLoadTask == this) {
            activity.clearForwardTask(this);
        }
        else if (activity.backwardLoadTask == this) {
            activity.clearBackwardTask(this);
        }
    }
}
