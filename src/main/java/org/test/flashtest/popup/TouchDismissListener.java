package org.test.flashtest.popup;

import android.view.MotionEvent;
import android.view.View;

final class TouchDismissListener implements View.OnTouchListener {
    TouchDismissListener(PopupBase popup) {
        owner = popup;
    }
    
    final PopupBase owner;
    
    /**
     * Action 4 is MotionEvent.ACTION_OUTSIDE and 0 is ACTION_DOWN; both dismiss the popup and
     * consume the event, and other actions pass through.
     */
    public final boolean onTouch(View view, MotionEvent event) {
        try {
            if (event.getAction() == 4) {
                owner.window.dismiss();
                return true;
            } else if (event.getAction() == 0) {
                if (owner.callback != null) {
                    PopupCallback callback = owner.callback;
                }
                owner.window.dismiss();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

}
