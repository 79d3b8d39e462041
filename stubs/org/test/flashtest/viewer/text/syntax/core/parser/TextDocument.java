// Thin class under the name the code uses, handing on to de.java2html:java2html.
package org.test.flashtest.viewer.text.syntax.core.parser;

import de.java2html.javasource.JavaSource;

/**
 * Stand-in for the renamed java2html parse result: the source text and the element type of each
 * of its chars, held by a de.java2html.javasource.JavaSource.
 */
public final class TextDocument {
    private final JavaSource source;

    TextDocument(JavaSource source) {
        this.source = source;
    }

    public JavaSource getSource() {
        return source;
    }
}
