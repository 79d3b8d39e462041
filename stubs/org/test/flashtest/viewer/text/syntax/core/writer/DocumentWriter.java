// Thin class under the name the code uses, handing on to de.java2html:java2html.
package org.test.flashtest.viewer.text.syntax.core.writer;

import java.io.IOException;
import java.io.Writer;

import org.test.flashtest.viewer.text.syntax.core.parser.TextDocument;
import org.test.flashtest.viewer.text.syntax.core.style.StyleSet;

/**
 * Stand-in for the renamed java2html converter interface (de.java2html.converter.IJavaSourceConverter).
 */
public interface DocumentWriter {
    void write(TextDocument document, StyleSet styleSet, Writer writer) throws IOException;
}
