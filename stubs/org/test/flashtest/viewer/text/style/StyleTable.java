// Thin class under the name the code uses, handing on to de.java2html:java2html.
package org.test.flashtest.viewer.text.style;

import de.java2html.options.JavaSourceStyleEntry;
import de.java2html.options.JavaSourceStyleTable;
import de.java2html.util.RGB;

import org.test.flashtest.viewer.text.syntax.ElementType;
import org.test.flashtest.viewer.text.util.Color2;

/**
 * Stand-in for the renamed java2html style table: a live view of a
 * de.java2html.options.JavaSourceStyleTable, keyed by element type.
 */
public final class StyleTable {
    private final JavaSourceStyleTable table;

    StyleTable(JavaSourceStyleTable table) {
        this.table = table;
    }

    public StyleSpec get(ElementType type) {
        JavaSourceStyleEntry entry = table.get(type.getName());
        RGB c = entry.getColor();
        return new StyleSpec(new Color2(c.getRed(), c.getGreen(), c.getBlue()), entry.isBold(), entry.isItalic());
    }

    public void set(ElementType type, StyleSpec spec) {
        // Color2 has no getters; its hashCode packs the components as 0xRRGGBB.
        int rgb = spec.getColor().hashCode();
        table.put(type.getName(), new JavaSourceStyleEntry(new RGB((rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255),
                spec.isBold(), spec.isItalic()));
    }
}
