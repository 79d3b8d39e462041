// Thin class under the name the code uses, handing on to de.java2html:java2html.
package org.test.flashtest.viewer.text.style;

/**
 * Stand-in handing on to de.java2html.options.HorizontalAlignment (left, center, right).
 */
public final class HorizontalAlignment {
    final de.java2html.options.HorizontalAlignment alignment;

    private HorizontalAlignment(de.java2html.options.HorizontalAlignment alignment) {
        this.alignment = alignment;
    }

    /** Null for an unknown name. */
    public static HorizontalAlignment byName(String name) {
        de.java2html.options.HorizontalAlignment a = de.java2html.options.HorizontalAlignment.getByName(name);
        return a == null ? null : new HorizontalAlignment(a);
    }
}
