package org.test.flashtest.browser;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.TextView;

/**
 * Listens to changes on required text fields. Enables or disables the Button based on whether the text fields are empty or not. Can add more than one text field to be listened to, and chain them with AND or
 * OR to determine when the button should be enabled/disabled.
 * <p>
 * 텍스트 문자열의 길이가 0일때만 처리하고 그 길이칸 경우는 Button이 enable됩니다.
 */
public final class RequiredFieldWatcher implements TextWatcher {

	/**
	 * attaches a watcher with the given text fields (required not to be empty)
	 * 
	 * @param button
	 *            the button to be enabled/disabled
	 * @param watchedFields
	 *            the textfields whose state will determine the enable/disable state of the button
	 */
	public static void attach(Button button, TextView[] watchedFields) {
		// attach always uses AND: the button is enabled only when every field is non-empty. One
		// watcher is shared by all the fields.
		RequiredFieldWatcher requiredFieldWatcher = new RequiredFieldWatcher(button, watchedFields, BooleanOperator.AND);
		for (int i = 0; i < watchedFields.length; i++) {
			watchedFields[i].addTextChangedListener(requiredFieldWatcher);
		}
	}

	private Button button;
	private TextView[] views;

	private BooleanOperator mode;

	/**
	 * instantiates a new RequiredFieldWatcher
	 * 
	 * @param button
	 *            the button to be watched
	 * @param views
	 *            the Views whose state will determine the enable/disable state
	 * @param mode
	 *            the operator used to chain the fields
	 */
	private RequiredFieldWatcher(final Button button, final TextView[] views, final BooleanOperator mode) {
		// A null button or field array fails here rather than on the first text change.
		if (button == null || views == null) {
			throw new IllegalArgumentException("Arguments cannot be null");
		} else {
			this.button = button;
			this.views = views;
			this.mode = mode;
		}
	}

	/**
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public final void afterTextChanged(final Editable s) {
		// AND starts true and any empty field turns it off; OR starts false and any non-empty
		// field turns it on. For fields "abc" and "", AND disables and OR enables. With no fields,
		// AND enables and OR disables.
		boolean enabled = mode == BooleanOperator.AND;
		// Every field is rechecked on each change because the shared watcher is not told which
		// field changed.
		for (int i = 0; i < views.length; i++) {
			int len = views[i].getText().length();
			if (len > 0 && mode == BooleanOperator.OR) {
				enabled = true;
			} else if (len == 0 && mode == BooleanOperator.AND) {
				enabled = false;
			}
		}
		// setEnabled is called only when the state actually changes.
		if (button.isEnabled() != enabled) {
			button.setEnabled(enabled);
		}
	}

	/**
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
		// do nothing
	}

	/**
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		// do nothing
	}
}
