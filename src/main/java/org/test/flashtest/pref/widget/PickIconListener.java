/*
 * A single callback that receives a toggle's new checked state.
 */
package org.test.flashtest.pref.widget;

/**
 * Told when a PickIconView switches on or off.
 */
public interface PickIconListener {
	void onCheckedChanged(boolean checked);
}
