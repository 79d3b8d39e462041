/*
 * Touch listener for WebViewActivity that only queries the view's focus for actions 0 and 1 and
 * returns false, so the touch is not consumed and the view handles it as usual.
 */
package org.test.flashtest.viewer;

import android.view.MotionEvent;
import android.view.View;

final class WebViewTouchListener implements View.OnTouchListener {
    final WebViewActivity activity;
    WebViewTouchListener(WebViewActivity activity) {
        this.activity = activity;
    }
    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        try {
            switch (motionevent.getAction()) {
                case 0 :
                case 1 : {
                    view.hasFocus();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
