package app.render;

import pdf.EncodedBlock;

/**
 * Chain of text segments; each call takes the shared character buffer and parser rather than
 * holding them itself.
 */
public interface SegmentNode extends SizedEntry2 {
    SegmentNode resolve(char[] text, FormulaParser parser, EncodedBlock block);

    void appendTo(StringBuilder sb);

    boolean isComplete();

    boolean isOptional();

    SegmentNode next(char[] text, FormulaParser parser);

    boolean matches(SegmentNode other, FormulaParser parser);

    void appendText(char[] text, FormulaParser parser, StringBuilder sb);

    Formattable toFormattable(char[] text, FormulaParser parser);

    SegmentNode resolveNext(char[] text, FormulaParser parser, EncodedBlock block);
}
