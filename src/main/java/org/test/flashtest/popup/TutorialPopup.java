package org.test.flashtest.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import org.sellatec.filemanager.R;
import org.test.flashtest.pref.AppPrefs;

/**
 * 사용법 소개
 */
public final class TutorialPopup extends PopupBase {

    private LayoutInflater inflater;
    private View view;
    private int type;
    private boolean shown = false;
    
    /**
     * Constructor
     * 
     * @param context Application Context
     */
    public TutorialPopup(Context context, int type) {
        super(context);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The type argument is not used; type is always 1, so the layout is tutorial_layout1 and
        // show() records start_screen_key.
        this.type = 1; 
        
        switch (this.type) {
        case 0:
            view = inflater.inflate(R.layout.tutorial_layout1, null);
            break;
        case 1:
            view = inflater.inflate(R.layout.tutorial_layout1, null);
            break;
        default:
            view = inflater.inflate(R.layout.tutorial_layout1, null);
            break;
        }
        
        setContentView(view);
    }

    /**
     * Show the tutorial popup over the anchor view's window and remember that it was shown.
     */
    public final void show(View anchor) {
        configure();

        // No gravity with offsets 0,0 places the popup at the top-left of the anchor's window.
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
        shown = true;
        
        String key = "";
        switch (this.type) {
        case 0:
            break;
        case 1:
            key = "start_screen_key";
            break;
        }
        // Type 0 leaves the key empty, so no preference is saved for it.
        if(key.length() > 0) {
            AppPrefs.putBoolean(context, key, true);
        }
    }

    public final boolean isShown() {
        return shown;
    }

}
