/*
 * Read-only view of a range of a shared string, so that lines can be shown without building a
 * string for each one.
 */
package org.test.flashtest.viewer.text.LongText;

final class TextSlice implements CharSequence {
    int length;
    int offset;
    String text;

    TextSlice() {
    }

    @Override
    public final char charAt(int index) {
        // index counts from the slice's own start, which is offset in the shared string.
        return this.text.charAt(this.offset + index);
    }

    @Override
    public final int length() {
        return this.length;
    }

    @Override
    public final CharSequence subSequence(int start, int end) {
        // Returns a new view over the same string; start is inclusive and end is exclusive.
        TextSlice result = new TextSlice();
        result.text = this.text;
        result.offset = this.offset + start;
        result.length = end - start;
        return result;
    }

    @Override
    public final String toString() {
        // Turns the range into a String of its own.
        return this.text.substring(this.offset, this.offset + this.length);
    }
}
