package org.test.flashtest.viewer.text.syntax;

import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import de.java2html.javasource.JavaSource;
import de.java2html.javasource.JavaSourceParser;
import de.java2html.javasource.JavaSourceType;

/**
 * Classifies Java-like code with java2html's JavaSourceParser. csFile 1 (a ".cs" file) also marks
 * the C# keywords that Java lacks.
 */
public final class TextParser {
    private static final Set<String> CS_KEYWORDS = new HashSet<String>(Arrays.asList("as", "base", "bool",
            "checked", "decimal", "delegate", "event", "explicit", "extern", "fixed", "foreach", "implicit", "in",
            "internal", "is", "lock", "namespace", "object", "operator", "out", "override", "params", "readonly",
            "ref", "sbyte", "sealed", "sizeof", "stackalloc", "string", "struct", "typeof", "uint", "ulong",
            "unchecked", "unsafe", "ushort", "using", "virtual"));

    private final int csFile;

    public TextParser(int csFile) {
        this.csFile = csFile;
    }

    public JavaSource parse(Reader reader) throws IOException {
        JavaSource source = new JavaSourceParser().parse(reader);
        if (csFile == 1) {
            String code = source.getCode();
            JavaSourceType[] types = source.getClassification();
            int i = 0;
            while (i < code.length()) {
                int end = i;
                while (end < code.length() && types[end] == JavaSourceType.CODE
                        && Character.isJavaIdentifierPart(code.charAt(end))) {
                    end++;
                }
                if (end > i && CS_KEYWORDS.contains(code.substring(i, end))) {
                    Arrays.fill(types, i, end, JavaSourceType.KEYWORD);
                }
                i = Math.max(end, i + 1);
            }
        }
        return source;
    }
}
