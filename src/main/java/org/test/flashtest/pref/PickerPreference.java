/*
 * Preference whose widget is a pick icon holding a boolean in checked. onSetInitialValue loads or
 * seeds that value, onBindView pushes it into the PickIconView and attaches a
 * PickerSwitchListener, and that listener saves changes through saveCheckedAsync.
 */
package org.test.flashtest.pref;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import org.sellatec.filemanager.R;
import org.test.flashtest.ImageViewerApp;
import org.test.flashtest.pref.widget.PickIconView;

public class PickerPreference extends Preference {
	boolean checked;

	String key;

	private boolean synced;

	Activity activity;

	public PickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWidgetLayoutResource(R.layout.pref_picker);

		// The cast requires an Activity context, otherwise it throws ClassCastException;
		// PersistBooleanTask uses activity to reach the shared preferences.
		activity = (Activity) context;
		// The key is captured once here, and PersistBooleanTask writes under this copy.
		key = getKey();
	}

	// Stores the picked value in the background.
	static void saveCheckedAsync(PickerPreference preference, boolean value) {
		ImageViewerApp.getWorker().execute(new PersistBooleanTask(preference, value));
	}

	@Override
	protected void onBindView(View view) {
		PickIconView pickIconView = (PickIconView) view
				.findViewById(R.id.pickIconView);
		if (pickIconView != null) {
			pickIconView.setChecked(checked);
			// A new listener is attached on every bind, because the framework can bind the
			// preference to a fresh view.
			pickIconView.setListener(new PickerSwitchListener(this));
		}

		super.onBindView(view);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getBoolean(index, true);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		if (restoreValue) {
			checked = getPersistedBoolean(checked);
		} else {
			checked = (Boolean) defaultValue;
			// On first use the XML default is written at once, so later reads find a stored value.
			persistBoolean(checked);
		}

		synced = checked;
	}

}
