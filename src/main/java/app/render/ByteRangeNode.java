/*
 * Wraps a slice of a byte array (data, start, length) as a segment node. parseNext copies the
 * slice into an EncodedBlock at its offset and advances it, while parseWithOptions only advances.
 * render and lookup load the slice into a reader and let applyTo adjust that reader; render then
 * builds formula text and lookup evaluates the tokens to a Formattable. PairRangeNode adds a
 * second slice that is written at block.size, and its applyTo moves the reader pointer to that
 * slice. getIndex sorts the first byte into one of three class values: 32, 64 or 96.
 */
package app.render;

import pdf.EncodedBlock;

/**
 * Generic token node that stores a contiguous byte range.
 * This keeps raw bytes verbatim and provides minimal rendering.
 */
public class ByteRangeNode implements SegmentNode {
    /**
     * Creates a token node for a byte range.
     */
    public ByteRangeNode(byte[] data, int start, int length) {
        this.data = data;
        this.start = start;
        this.length = length;
    }

    @Override
    public final byte getCode() {
        // Reads the first byte of the slice, so start must lie inside data or an
        // ArrayIndexOutOfBoundsException is thrown.
        return data[start];
    }

    @Override
    public final boolean isEmpty() {
        return true;
    }

    @Override
    public final boolean isComplete() {
        return false;
    }

    @Override
    public final SegmentNode next(char[] in, FormulaParser q) {
        return this;
    }

    @Override
    public final boolean matches(SegmentNode other, FormulaParser q) {
        // This node takes no children, so every match attempt reports an error through the parser
        // and fails.
        q.reportError("Simple node should not have child.");
        return false;
    }

    @Override
    public SegmentNode parseNext(char[] in, FormulaParser q, EncodedBlock block) {
        // block.data must have room for offset + length; arraycopy throws otherwise, and offset
        // moves only after a copy succeeds.
        System.arraycopy(data, start, block.data, block.offset, length);
        block.offset += length;
        return this;
    }

    @Override
    public SegmentNode parseWithOptions(char[] in, FormulaParser q, EncodedBlock block) {
        // Moves offset exactly as parseNext would, but leaves block.data untouched.
        block.offset += length;
        return this;
    }

    @Override
    public void appendTo(StringBuilder out) {
        // The end is exclusive: start 4 with length 3 prints B|4-7|.
        out.append("B|").append(start).append('-').append(start + length).append('|');
    }

    @Override
    public final int getIndex() {
        // The byte is signed, so values from 0x80 upward read as negative and fall through to 64.
        // For example, 40 gives 32, 100 gives 96 and 3 gives 64.
        byte code = data[start];
        switch (code) {
            case 1:
            case 2:
                return 96;
            case 15:
            case 17:
            case 24:
            case 25:
                return 32;
            default:
                break;
        }
        switch (code) {
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
                return 32;
            default:
                break;
        }
        switch (code) {
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
                return 32;
            default:
                break;
        }
        // Covers the inclusive range 96 to 111.
        if (code >= 96 && code <= 111) {
            return 96;
        }
        switch (code) {
            case 121:
            case 122:
            case 123:
            case 124:
            case 125:
                return 96;
            default:
                return 64;
        }
    }

    /**
     * Does nothing in the base class; it runs after the reader is loaded, so a subclass can
     * reposition the reader on the loaded bytes.
     */
    public void applyTo(BlockWriter out) {
    }

    @Override
    public final void render(char[] in, FormulaParser q, StringBuilder out) {
        Worksheet2 sheet = q.sheetRef;
        // Uses the parser's sheet when present, otherwise its binder with 0.
        FormulaTextBuilder renderer = sheet != null
            ? new FormulaTextBuilder(sheet)
            : new FormulaTextBuilder(q.binder, 0);
        // The third argument is an end index (start + length), not a count.
        renderer.ptgReader.loadData(data, start, start + length);
        applyTo(renderer.ptgReader);
        renderer.parseInto(out);
    }

    @Override
    public final Formattable lookup(char[] in, FormulaParser q) {
        FormulaSettings settings = new FormulaSettings();
        // Uses a fresh settings object with automatic recalculation off, for a cursor that lives
        // only for this evaluation.
        settings.autoRecalc = false;
        ScriptCursor context =
            q.sheetRef != null ? new ScriptCursor(q.sheetRef, 3, settings) : new ScriptCursor(q.binder, 3, settings);
        BlockWriter in2 = context.createBuffer();
        in2.loadData(data, start, start + length);
        applyTo(in2);
        TokenEvaluator reader = new TokenEvaluator(context, in2, 0);
        Formattable ret = reader.result();
        // The cursor is released once its result has been read, and the result is returned after
        // release.
        context.release();
        return ret;
    }

    /**
     * Byte-range token with second base offset.
     */
    public static final class PairRangeNode extends ByteRangeNode {
        public PairRangeNode(byte[] data, int start, int length, int start2, int length2) {
            super(data, start, length);
            this.start2 = start2;
            this.length2 = length2;
        }

        @Override
        public final SegmentNode parseNext(char[] in, FormulaParser q, EncodedBlock block) {
            System.arraycopy(this.data, this.start, block.data, block.offset, this.length);
            // The second slice goes to block.size rather than block.offset, so the two regions
            // grow independently, each by its own length.
            System.arraycopy(this.data, this.start2, block.data, block.size, this.length2);
            block.offset += this.length;
            block.size += this.length2;
            return this;
        }

        @Override
        public final SegmentNode parseWithOptions(char[] in, FormulaParser q, EncodedBlock block) {
            block.offset += this.length;
            block.size += this.length2;
            return this;
        }

        @Override
        public final void appendTo(StringBuilder out) {
            // For start 0, length 2, start2 10 and length2 4, this prints B|0-2,10-14|.
            out.append("B|").append(this.start).append('-').append(this.start + this.length);
            out.append(',').append(this.start2).append('-').append(this.start2 + this.length2).append('|');
        }

        @Override
        public final void applyTo(BlockWriter out) {
            // Sets the pointer to start2, an absolute index into data, so reading begins at the
            // second slice.
            out.pointer = this.start2;
        }

        public final int start2;
        public final int length2;
    }

    public final byte[] data;
    public final int start;
    public final int length;
}
