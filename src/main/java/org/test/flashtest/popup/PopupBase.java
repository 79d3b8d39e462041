/*
 * Base for full-screen popups: the constructor creates the PopupWindow and installs a
 * TouchDismissListener, subclasses supply a view with setContentView, and configure must run
 * before the window is shown, as TutorialPopup does.
 */
package org.test.flashtest.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Base Popup 윈도우 클래스
 */
public class PopupBase {

    protected WindowManager windowManager;
    protected PopupWindow window;
    protected View contentView;
    protected Drawable background = null;
    protected PopupCallback callback = null;
    protected Context context;
    
    public PopupBase(Context context) {
        this.context = context;
        window = new PopupWindow(context);
        View.OnTouchListener touchListener = new TouchDismissListener(this);
        window.setTouchInterceptor(touchListener);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
    
    protected final void configure() {
        // Calling configure before setContentView throws IllegalStateException.
        if (contentView == null)
            throw new IllegalStateException("setContentView was not called with a view to display.");

        if (background == null)
            window.setBackgroundDrawable(new BitmapDrawable());
        else
            window.setBackgroundDrawable(background);
        
        window.setWidth(LayoutParams.FILL_PARENT);
        window.setHeight(LayoutParams.FILL_PARENT);
        window.setTouchable(true);
        window.setFocusable(true);
        // Touchable, focusable and outside-touchable let the popup receive the down and outside
        // touches that TouchDismissListener uses to dismiss it.
        window.setOutsideTouchable(true);
        window.setContentView(contentView);
    }

    public final void setContentView(View view) {
        this.contentView = view;
        // The view is applied at once and again in configure.
        window.setContentView(view);
    }
}
