// Thin class under the name the code uses, handing on to de.java2html:java2html.
package org.test.flashtest.viewer.text.style;

import org.test.flashtest.viewer.text.util.Color2;

/**
 * Stand-in for the renamed java2html style entry (de.java2html.options.JavaSourceStyleEntry):
 * colour, bold and italic of one element type. StyleTable hands it on to the library.
 */
public final class StyleSpec {
    private final Color2 color;
    private final boolean bold;
    private final boolean italic;

    public StyleSpec(Color2 color, boolean bold, boolean italic) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
    }

    public Color2 getColor() {
        return color;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }
}
