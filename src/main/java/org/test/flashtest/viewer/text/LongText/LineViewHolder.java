/*
 * Per-row view cache holding a row's two text views and its line slice.
 */
package org.test.flashtest.viewer.text.LongText;

import android.widget.TextView;

final class LineViewHolder {
    TextView labelView;
    TextSlice line;
    TextView valueView;

    LineViewHolder() {
    }
}
