/*
 * Enables the create-folder button of an ExtractFolderDialog exactly while its bound checkbox is
 * checked.
 */
package org.test.flashtest.browser.dialog;

import android.widget.CompoundButton;

final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final ExtractFolderDialog owner;

    CheckedChangeListener(final ExtractFolderDialog owner) {
        this.owner = owner;
    }

    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean checked) {
        owner.createFolderButton.setEnabled(checked);
    }
}
