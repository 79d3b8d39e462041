/*
 * Receives one line of text as a slice, together with its line number.
 */
package org.test.flashtest.viewer.text.LongText;

public interface LineCallback {
    void onLine(TextSlice line, int lineNo);
}
