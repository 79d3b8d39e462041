/*
 * Dialog that shows a titled list of menu entries and reports the chosen action id, or null on
 * cancel, through an ExtrasHolder callback. Setters called before onCreate only store values, and
 * onCreate then applies them to the views; once the created flag is set, the setters update the
 * views directly. The item list is held until onCreate hands it to the adapter. The adapter reads
 * the inflater and the last click time from this dialog.
 */
package org.test.flashtest.browser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.sellatec.filemanager.R;
import org.test.flashtest.browser.extras.ExtrasHolder;

public final class ContextMenuDialog extends Dialog implements DialogInterface.OnCancelListener {
    private boolean created = false, titleVisible = true;
    private Context context;
    private Drawable logo;
    private String title = "";
    private Object tag;
    private ListView listView;
    private RelativeLayout titleBar;
    private ImageView logoView;
    private TextView titleView;
    private ContextMenuAdapter adapter;
    private List items;
    private int selectedPosition;
    /**
     * Package-visible so the adapter can pass the chosen action id to it.
     */
    ExtrasHolder callback;

    // last click time
    long lastClickTime = 0;

    /**
     * Set in onCreate and used by the adapter's getView to inflate rows.
     */
    LayoutInflater inflater;

    public ContextMenuDialog(Context context, List items, ExtrasHolder callback) {
        super(context);
        this.context = context;
        this.items = items;
        this.callback = callback;

        setOnCancelListener(this);
    }

    public final void resetSelection() {
        if (created) {
            listView.setSelection(0);
        }
    }

    public final void setLogo(Drawable logo) {
        this.logo = logo;

        // After creation a null logo is ignored, leaving the image already shown.
        if (created && logo != null) {
            logoView.setImageDrawable(logo);
        }
    }

    public final void setTag(Object tag) {
        this.tag = tag;
    }

    public final void setTitleText(String title) {
        this.title = title;

        if (created) {
            titleView.setText(title);
        }
    }

    /**
     * Before creation the list waits in the items field for onCreate; afterwards it goes straight
     * to the adapter.
     */
    public final void setItems(List items) {
        if (created) {
            adapter.setItems(items);
        } else {
            this.items = items;
        }
    }

    public final void setTitleVisible(boolean visible) {
        if (created) {
            if (visible) {
                titleBar.setVisibility(View.VISIBLE);
            } else {
                titleBar.setVisibility(View.GONE);
            }
        }
        titleVisible = visible;
    }

    public final Object getTag() {
        return tag;
    }

    /**
     * Needs the adapter, so it may only be called after onCreate has run; it also has the callback
     * drop its extras.
     */
    public final void reset() {
        adapter.setItems(null);
        callback.removeExtras();
        tag = null;
        logo = null;

        selectedPosition = 0;
    }

    /**
     * Cancelling, e.g. with the back key, passes null to the callback instead of an action id.
     */
    public final void onCancel(DialogInterface dialog) {
        callback.run(null);
    }

    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.context_menu_dialog);

        listView = (ListView) findViewById(R.id.listview);
        titleBar = (RelativeLayout) findViewById(R.id.titlebar);
        logoView = (ImageView) findViewById(R.id.logo);
        titleView = (TextView) findViewById(R.id.title);

        adapter = new ContextMenuAdapter(this);
        adapter.setItems(items);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);

        setOnCancelListener(this);

        if (titleVisible) {
            titleBar.setVisibility(View.VISIBLE);
            if (logo != null) {
                logoView.setImageDrawable(logo);
            }
        } else {
            titleBar.setVisibility(View.GONE);
        }

        titleView.setText(title);
        titleView.setSelected(true);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        created = true;
        // The list now belongs to the adapter, so the field is cleared and later setItems calls go
        // to the adapter.
        items = null;
    }

    protected final void onStop() {
        super.onStop();
    }
}
