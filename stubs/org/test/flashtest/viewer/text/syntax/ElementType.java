// Thin class under the name the code uses, handing on to de.java2html:java2html.
package org.test.flashtest.viewer.text.syntax;

import de.java2html.javasource.JavaSourceType;

/**
 * Stand-in for the renamed java2html source type: a thin class handing on to
 * de.java2html.javasource.JavaSourceType (java2html 5.0).
 */
public final class ElementType {
    private final JavaSourceType type;

    private ElementType(JavaSourceType type) {
        this.type = type;
    }

    /** Every element type, in java2html's id order. */
    public static ElementType[] getAll() {
        JavaSourceType[] types = JavaSourceType.getAll();
        ElementType[] all = new ElementType[types.length];
        for (int i = 0; i < types.length; i++) {
            all[i] = new ElementType(types[i]);
        }
        return all;
    }

    public String getName() {
        return type.getName();
    }
}
