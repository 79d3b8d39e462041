// Thin class under the name the code uses, handing on to de.java2html:java2html.
package org.test.flashtest.viewer.text.style;

import de.java2html.options.JavaSourceConversionOptions;
import de.java2html.options.JavaSourceStyleTable;

/**
 * Stand-in for the renamed java2html conversion options: a thin class handing on to
 * de.java2html.options.JavaSourceConversionOptions.
 */
public final class StyleSet {
    private final JavaSourceConversionOptions options;

    private StyleSet(JavaSourceConversionOptions options) {
        this.options = options;
    }

    /** A new set with the library's built-in defaults. */
    public static StyleSet newInstance() {
        return new StyleSet(JavaSourceConversionOptions.getRawDefault());
    }

    /** Switches to the named predefined style table. */
    public void setDefaultStyle(StyleName name) {
        options.setStyleTable(JavaSourceStyleTable.getPredefinedTable(name.getName()).getClone());
    }

    public void setShowFileName(boolean show) {
        options.setShowFileName(show);
    }

    public void setShowTableBorder(boolean show) {
        options.setShowTableBorder(show);
    }

    public void setShowLineNumbers(boolean show) {
        options.setShowLineNumbers(show);
    }

    public void setShowJava2HtmlLink(boolean show) {
        options.setShowJava2HtmlLink(show);
    }

    public void setTabSize(int tabSize) {
        options.setTabSize(tabSize);
    }

    public void setHorizontalAlignment(HorizontalAlignment alignment) {
        options.setHorizontalAlignment(alignment.alignment);
    }

    public StyleTable getStyleTable() {
        return new StyleTable(options.getStyleTable());
    }
}
