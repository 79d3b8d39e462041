/*
 * Plain holder for one context menu row: its label, its optional left and right icons, and the
 * action id reported when the row is tapped.
 */
package org.test.flashtest.browser.dialog;

import android.graphics.drawable.BitmapDrawable;

public final class ContextMenuItem {
    public String label;
    public BitmapDrawable icon, rightIcon;
    public int actionId;

    public ContextMenuItem(String label, int actionId, BitmapDrawable icon, BitmapDrawable rightIcon) {
        this.label = label;
        this.actionId = actionId;
        this.icon = icon;
        this.rightIcon = rightIcon;
    }
}
