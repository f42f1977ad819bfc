/*
 * Boolean values that also act as formula segment nodes, through two nested subclasses held in the
 * TRUE and FALSE singletons. Each subclass supplies getValue3, and the shared methods derive text,
 * description and equality from it. As a segment, a boolean is a two-byte record. parseNext writes
 * code 29 followed by 0 or 1 into the block's byte array, and parseWithOptions skips those same
 * two bytes. A boolean leaf takes no children.
 */
package app.render;

import pdf.EncodedBlock;

public abstract class BooleanNode extends Value implements SegmentNode {
    /**
     * isSameAs compares by identity, so code should reuse these two instances rather than create
     * new nodes.
     */
    public static final TrueNode TRUE = new TrueNode();
    public static final FalseNode FALSE = new FalseNode();

    @Override
    public final int getIndex2() {
        return 3;
    }

    @Override
    public final void render(char[] chars, FormulaParser parser, StringBuilder builder) {
        builder.append(this);
    }

    @Override
    public final BooleanNode getRange(ScriptCursor context) {
        return this;
    }

    @Override
    public final boolean matches(SegmentNode child, FormulaParser parser) {
        // A boolean leaf accepts no child, so any attempt reports an error through the parser and
        // fails.
        parser.reportError("Simple bool should not have child.");
        return false;
    }

    @Override
    public final SegmentNode parseWithOptions(char[] chars, FormulaParser parser, EncodedBlock block) {
        // Skips the two-byte record written by parseNext (code byte and value byte) without
        // reading it. This returns the same singleton whatever the stored byte is.
        block.offset += 2;
        return this;
    }

    @Override
    public final SegmentNode next(char[] chars, FormulaParser parser) {
        return this;
    }

    @Override
    public final boolean isSameAs(Formattable other) {
        return other == this;
    }

    @Override
    public final byte getCode() {
        // Matches the first byte that parseNext writes for both subclasses.
        return 29;
    }

    @Override
    public final Formattable lookup(char[] chars, FormulaParser parser) {
        return this;
    }

    @Override
    public final boolean isEmpty() {
        return true;
    }

    @Override
    public final String describe() {
        return this.getValue3() ? "TRUE" : "FALSE";
    }

    @Override
    public final void appendTo(StringBuilder builder) {
        builder.append(this);
    }

    @Override
    public final boolean isComplete() {
        return false;
    }

    @Override
    public final void appendTo(StringBuilder builder, FormulaTextBuilder formatter) {
        // Without a formatter the text is the fixed upper-case word. With one, the formatter's
        // boolText chooses the wording.
        builder.append(formatter == null ? (this.getValue3() ? "TRUE" : "FALSE") : formatter.boolText(this.getValue3()));
    }

    @Override
    public final boolean isEditable() {
        return true;
    }

    public abstract boolean getValue3();

    public final boolean booleanValue() {
        return this.getValue3();
    }

    public static final class FalseNode extends BooleanNode {
        @Override
        public final MutableNode getBorderStyle(ScriptCursor context) {
            return MutableNode.FALSE;
        }

        @Override
        public final Object getValue() {
            return WorkbookDefaults.falseValue;
        }

        @Override
        public final NumberValue getBorder(int v, ScriptCursor context) {
            // Yields zero when bit 2 of the low byte of v is set or the settings treat booleans as
            // numbers. For example, v = 2 gives ZERO and v = 4 gives null unless that setting is
            // on.
            return (((byte)v & 2) != 0 || context.frame.settings.treatBooleansAsNumbers()) ? NumberValue.ZERO : null;
        }

        @Override
        public final String toString() {
            return "FALSE";
        }

        @Override
        public final SegmentNode parseNext(char[] chars, FormulaParser parser, EncodedBlock block) {
            // block.data must be a byte array with room for two bytes at offset. Otherwise the
            // cast or the stores throw. The offset ends two past its start.
            byte[] data = (byte[]) block.data;
            data[block.offset++] = (byte) 29;
            data[block.offset++] = (byte) 0;
            return this;
        }

        @Override
        public final boolean getValue3() {
            return false;
        }
    }

    public static final class TrueNode extends BooleanNode {
        @Override
        public final MutableNode getBorderStyle(ScriptCursor context) {
            return MutableNode.TRUE;
        }

        @Override
        public final Object getValue() {
            return WorkbookDefaults.trueValue;
        }

        @Override
        public final NumberValue getBorder(int v, ScriptCursor context) {
            // Same rule as FalseNode, but yields ONE. For example, v = 6 has bit 2 set and gives
            // ONE.
            return (((byte)v & 2) != 0 || context.frame.settings.treatBooleansAsNumbers()) ? NumberValue.ONE : null;
        }

        @Override
        public final String toString() {
            return "TRUE";
        }

        @Override
        public final SegmentNode parseNext(char[] chars, FormulaParser parser, EncodedBlock block) {
            byte[] data = (byte[]) block.data;
            data[block.offset++] = (byte) 29;
            data[block.offset++] = (byte) 1;
            return this;
        }

        @Override
        public final boolean getValue3() {
            return true;
        }
    }
}
