package org.test.flashtest.popup;

import android.view.MotionEvent;
import android.view.View;

final class TouchDismissListener implements View.OnTouchListener {
    TouchDismissListener(PopupBase popup) {
        owner = popup;
    }
    
    final PopupBase owner;
    
    /**
     * ACTION_OUTSIDE and ACTION_DOWN both dismiss the popup and consume the event, and other
     * actions pass through.
     */
    public final boolean onTouch(View view, MotionEvent event) {
        try {
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                owner.window.dismiss();
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                owner.window.dismiss();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

}
