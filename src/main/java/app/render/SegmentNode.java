/*
 * Formula node contract for segments that parse themselves from a character array with a
 * FormulaParser, chain to following segments, and render or append their text.
 */
package app.render;

import pdf.EncodedBlock;

public interface SegmentNode extends FormulaNode {
    SegmentNode parseNext(char[] text, FormulaParser parser, EncodedBlock block);

    void appendTo(StringBuilder sb);

    boolean isComplete();

    boolean isEmpty();

    SegmentNode next(char[] text, FormulaParser parser);

    boolean matches(SegmentNode other, FormulaParser parser);

    void render(char[] text, FormulaParser parser, StringBuilder sb);

    Formattable lookup(char[] text, FormulaParser parser);

    SegmentNode parseWithOptions(char[] text, FormulaParser parser, EncodedBlock block);

    byte getCode();

    int getIndex();
}
