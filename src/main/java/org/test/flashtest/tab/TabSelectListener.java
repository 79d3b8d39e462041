/*
 * Callback for tab changes; onCheckedChanged passes the checked tab index, and the default
 * implementation does nothing.
 */
package org.test.flashtest.tab;

public abstract class TabSelectListener {
    protected void onTabSelected(int index) {
    }
}
