// Thin class under the name the code uses, handing on to de.java2html:java2html.
package org.test.flashtest.viewer.text.style;

import de.java2html.options.ConversionOptionsUtilities;

/**
 * Stand-in handing on to de.java2html.options.ConversionOptionsUtilities: the valid names, for
 * error messages.
 */
public final class StyleDefaults {
    private StyleDefaults() {
    }

    public static String[] getStyleNames() {
        return ConversionOptionsUtilities.getPredefinedStyleTableNames();
    }

    public static String[] getAlignmentNames() {
        return ConversionOptionsUtilities.getAvailableHorizontalAlignmentNames();
    }
}
