/*
 * Bottom-bar RadioButton whose images come from a StateListDrawable: one image for checked or
 * pressed states and another for the rest. The setters build their two drawables in different ways
 * and all hand them to setStateDrawables. A button that is not toggleable ignores toggle, so
 * clicking it never checks it and the RadioGroup's selection stays put.
 */
package org.test.flashtest.tab;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import org.sellatec.filemanager.R;

public class TabBarButton extends RadioButton {

    /**
     * False until setToggleable(true); ScrollableTabActivity enables it only for the first three
     * buttons.
     */
    boolean toggleable = false;
    Context context;

    public TabBarButton(Context context) {
        super(context);
        this.context = context;
    }

    public TabBarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * StateListDrawable uses the first entry whose states all match, so order matters. An
     * unchecked button in an unfocused window gets the unfocused image even when pressed. A
     * pressed button otherwise gets the focused image whether checked or not. Any checked button
     * gets the focused image, and any unchecked button gets the unfocused one.
     */
    private void setStateDrawables(Drawable focused, Drawable unfocused) {
        StateListDrawable stateDrawable = new StateListDrawable();
        Resources resources = getResources();
        stateDrawable.addState(new int[] { -android.R.attr.state_checked,
                -android.R.attr.state_window_focused }, unfocused);
        stateDrawable.addState(new int[] { android.R.attr.state_checked,
                android.R.attr.state_pressed }, focused);
        stateDrawable.addState(new int[] { -android.R.attr.state_checked,
                android.R.attr.state_pressed }, focused);
        stateDrawable.addState(new int[] { android.R.attr.state_checked,
                android.R.attr.state_focused }, focused);
        stateDrawable.addState(new int[] { -android.R.attr.state_checked,
                android.R.attr.state_focused }, unfocused);
        stateDrawable.addState(new int[] { android.R.attr.state_checked }, focused);
        stateDrawable.addState(new int[] { -android.R.attr.state_checked }, unfocused);
        Drawable background = resources.getDrawable(R.drawable.tab_bottom_bar_highlight);
        stateDrawable.addState(new int[] { }, background);
        setButtonDrawable(stateDrawable);
    }

    /**
     * Set the buttonDrawable for this RadioButton.
     * 
     * @param focused The resource id of the focused buttonDrawable.
     * @param unfocused The resource id of the unfocused buttonDrawable.
     */
    public final void setIconResources(int focused, int unfocused) {
        // The first argument is the image shown when checked or pressed.
        Resources r = getResources();
        Drawable unfocusedDrawable = r.getDrawable(unfocused);
        Drawable focusedDrawable = r.getDrawable(focused);
        setStateDrawables(focusedDrawable, unfocusedDrawable);
    }

    public final void setLabelAndIcon(String title, int image) {
        // Both images are drawn by TabIconDrawable: grey scheme 0 normally and scheme 3 when
        // checked or pressed.
        Drawable unfocused = new TabIconDrawable(context, image, title, false, 0);
        Drawable focused = new TabIconDrawable(context, image, title, true, 3);
        setStateDrawables(focused, unfocused);
    }

    public final void setLabelAndIconColors(String title, int image, int unfocusedColorScheme,
            int focusedColorScheme) {
        Drawable unfocused = new TabIconDrawable(context, image, title, false, unfocusedColorScheme);
        Drawable focused = new TabIconDrawable(context, image, title, true, focusedColorScheme);
        setStateDrawables(focused, unfocused);
    }

    /**
     * Exclude this asset from being toggled
     * 
     * @param status whether the button may be toggled
     */
    public final void setToggleable(boolean status) {
        toggleable = status;
    }

    /**
     * overlayLeft is the checked or pressed image and overlayRight the other, so the pair can be
     * swapped to show a state.
     */
    public final void setOverlayIconResources(int overlayLeft, int overlayRight) {
        Resources r = getResources();
        Drawable rightDrawable = r.getDrawable(overlayRight);
        Drawable leftDrawable = r.getDrawable(overlayLeft);
        setStateDrawables(leftDrawable, rightDrawable);
    }

    @Override
    public void toggle() {
        // Clicking calls toggle; skipping it keeps action buttons unchecked, so onCheckedChanged
        // is not fired for them.
        if (toggleable) {
            super.toggle();
        }
    }
}
