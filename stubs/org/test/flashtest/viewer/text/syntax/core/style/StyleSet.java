// Thin class under the name the code uses, handing on to de.java2html:java2html.
package org.test.flashtest.viewer.text.syntax.core.style;

import de.java2html.options.JavaSourceConversionOptions;

/**
 * Stand-in for the renamed java2html conversion options used by the writers: a thin class
 * handing on to de.java2html.options.JavaSourceConversionOptions.
 */
public final class StyleSet {
    final JavaSourceConversionOptions options;

    private StyleSet(JavaSourceConversionOptions options) {
        this.options = options;
    }

    public static StyleSet getDefault() {
        return new StyleSet(JavaSourceConversionOptions.getDefault());
    }
}
