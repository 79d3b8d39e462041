/*
 * Handles a click on the switch view: it flips the view's checked flag, snaps the thumb to the
 * matching end of the track, tells the listener and redraws.
 */
package org.test.flashtest.pref.widget;

import android.view.View;

final class PickIconClickListener implements View.OnClickListener {
    final PickIconView owner;

    PickIconClickListener(PickIconView pickiconview) {
        owner = pickiconview;
    }

    @Override
    public final void onClick(View view)
    {
        owner.checked = !owner.checked;
        if(owner.checked)
            owner.thumbX = owner.trackWidth / 2 - owner.margin;
        else
            owner.thumbX = 0;
        owner.listener.onCheckedChanged(owner.checked);
        owner.invalidate();
    }
}
