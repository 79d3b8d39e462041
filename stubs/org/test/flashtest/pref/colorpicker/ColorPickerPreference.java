// Written here from its callers, as no registry serves it: a preference that picks a colour and stores it as an int.
package org.test.flashtest.pref.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.preference.Preference;

/**
 * Stand-in colour preference, written from its callers (no served package has this API): the
 * summary shows a swatch of the colour, a click offers a palette, and the choice is stored as an
 * int under the key. refresh() re-reads the stored int and redraws the swatch.
 */
public class ColorPickerPreference extends Preference implements DialogInterface.OnClickListener {
    private static final int[] PALETTE = {Color.WHITE, Color.LTGRAY, Color.GRAY, Color.DKGRAY, Color.BLACK,
            Color.RED, Color.rgb(0xff, 0x80, 0x00), Color.YELLOW, Color.rgb(0x98, 0xc4, 0x15), Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA};

    private int defaultColor;

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        defaultColor = a.getInt(index, Color.BLACK);
        return Integer.valueOf(defaultColor);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        if (!restorePersistedValue && defaultValue != null) {
            persistInt(((Integer) defaultValue).intValue());
        }
        refresh();
    }

    @Override
    protected void onClick() {
        CharSequence[] items = new CharSequence[PALETTE.length];
        for (int i = 0; i < PALETTE.length; i++) {
            items[i] = swatch(PALETTE[i]);
        }
        new AlertDialog.Builder(getContext()).setTitle(getTitle()).setItems(items, this).show();
    }

    public void onClick(DialogInterface dialog, int which) {
        if (callChangeListener(Integer.valueOf(PALETTE[which]))) {
            persistInt(PALETTE[which]);
            refresh();
        }
    }

    public void refresh() {
        setSummary(swatch(getPersistedInt(defaultColor)));
    }

    private static CharSequence swatch(int color) {
        SpannableString s = new SpannableString("      " + String.format(" #%06X", color & 0xffffff));
        s.setSpan(new BackgroundColorSpan(color), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
}
