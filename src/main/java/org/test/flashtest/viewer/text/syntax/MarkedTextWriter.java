package org.test.flashtest.viewer.text.syntax;

import java.io.IOException;
import java.io.Writer;

import de.java2html.javasource.JavaSource;
import de.java2html.javasource.JavaSourceType;
import de.java2html.options.JavaSourceConversionOptions;

import org.test.flashtest.viewer.text.LongText.TextListAdapter;

/**
 * Writer over java2html's classification: writes the source's lines as they are, each
 * run of one element type led by TextListAdapter.TAG_MARKER, the letter 'a' + the type's id and
 * two filler chars. A line with text starts with a marker, as TextListAdapter and SearchTask
 * expect when they read the markers back.
 */
public final class MarkedTextWriter {

    public void write(JavaSource source, JavaSourceConversionOptions options, Writer writer) throws IOException {
        String code = source.getCode();
        JavaSourceType[] types = source.getClassification();
        JavaSourceType last = null;
        for (int i = 0; i < code.length(); i++) {
            char c = code.charAt(i);
            if (c == '\r') {
                continue;
            }
            if (c == '\n') {
                last = null;
            } else if (types[i] != last) {
                last = types[i];
                writer.write(TextListAdapter.TAG_MARKER);
                writer.write('a' + last.getID());
                writer.write("]]");
            }
            writer.write(c);
        }
    }
}
