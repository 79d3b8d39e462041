// Thin class under the name the code uses, handing on to de.java2html:java2html.
package org.test.flashtest.viewer.text.style;

import de.java2html.options.JavaSourceStyleTable;

/**
 * Stand-in for the name of one of java2html's predefined style tables
 * (de.java2html.options.JavaSourceStyleTable.getPredefinedTable).
 */
public final class StyleName {
    private final String name;

    private StyleName(String name) {
        this.name = name;
    }

    /** Null when java2html has no predefined table of that name. */
    public static StyleName byName(String name) {
        return JavaSourceStyleTable.getPredefinedTable(name) == null ? null : new StyleName(name);
    }

    String getName() {
        return name;
    }
}
