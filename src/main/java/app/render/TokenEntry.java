package app.render;

import pdf.EncodedBlock;

/**
 * A node read back from stored formula bytes, kept with the token byte it was read from. When the
 * formula is written again the node writes its token under that byte's class (forcedClass).
 */
public final class TokenEntry implements SegmentNode {
    public final byte code;
    public final SegmentNode node;

    public TokenEntry(byte code, SegmentNode node) {
        this.code = code;
        this.node = node;
    }

    @Override
    public final SegmentNode parseWithOptions(char[] text, FormulaParser parser, EncodedBlock block) {
        SegmentNode result = this.node.parseWithOptions(text, parser, block);
        // Only a changed result gets a new wrapper carrying the token byte; an unchanged node
        // keeps this entry, and null passes through.
        return result == null ? null : result == this.node ? this : new TokenEntry(this.code, result);
    }

    @Override
    public final SegmentNode parseNext(char[] text, FormulaParser parser, EncodedBlock block) {
        // The byte is forced only while the wrapped node parses; finally restores the previous
        // class, also when parsing throws or entries nest.
        byte saved = parser.forcedClass;
        parser.forcedClass = this.code;
        try {
            SegmentNode result = this.node.parseNext(text, parser, block);
            return result == null ? null : result == this.node ? this : new TokenEntry(this.code, result);
        } finally {
            parser.forcedClass = saved;
        }
    }

    @Override
    public final void appendTo(StringBuilder sb) {
        this.node.appendTo(sb);
    }

    @Override
    public final boolean isComplete() {
        return this.node.isComplete();
    }

    @Override
    public final boolean isEmpty() {
        return this.node.isEmpty();
    }

    @Override
    public final SegmentNode next(char[] text, FormulaParser parser) {
        SegmentNode result = this.node.next(text, parser);
        // Unlike the parse methods, a different result comes back without this wrapper.
        return result == this.node ? this : result;
    }

    @Override
    public final boolean matches(SegmentNode other, FormulaParser parser) {
        return this.node.matches(other, parser);
    }

    @Override
    public final void render(char[] text, FormulaParser parser, StringBuilder sb) {
        this.node.render(text, parser, sb);
    }

    @Override
    public final Formattable lookup(char[] text, FormulaParser parser) {
        return this.node.lookup(text, parser);
    }

    @Override
    public final byte getCode() {
        // The wrapped node's own code; the stored byte shows only through getIndex.
        return this.node.getCode();
    }

    // The operand class of the token byte read: 32 reference, 64 value, 96 array.
    @Override
    public final int getIndex() {
        return this.code & 0x60;
    }
}
