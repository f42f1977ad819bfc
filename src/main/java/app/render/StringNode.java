/*
 * Models a string literal inside a parsed formula in four forms: empty, a slice of the formula's
 * char array, a String, or already encoded bytes. parseNext writes the node into an EncodedBlock's
 * byte array as the code 23, two header bytes and the text bytes, advancing offset.
 * parseWithOptions advances offset by the same amount without writing. Slice and String nodes
 * encode their text either one byte per char or with the wide codec, as the parser's
 * compactStrings says, and return the resulting BytesNode. The of and ofRange factories map empty
 * text to EmptyNode.
 */
package app.render;

import app.util.MathUtil;
import app.util.StringUtils;
import pdf.EncodedBlock;

public abstract class StringNode implements SegmentNode {

    /**
     * Node for the empty literal: it holds no text and takes up only the 3-byte header.
     */
    public static final class EmptyNode extends StringNode {
        @Override
        public final int getLength() {
            return 0;
        }

        @Override
        public final SegmentNode parseWithOptions(char[] cArr, FormulaParser formulaParser, EncodedBlock block) {
            // Advances past the header alone, the same 3 bytes parseNext claims, without writing.
            block.offset += 3;
            return this;
        }

        @Override
        public final Formattable lookup(char[] cArr, FormulaParser ref) {
            return MutableNode.EMPTY;
        }

        @Override
        public final void appendTo(StringBuilder sb) {
            sb.append("\"\"");
        }

        @Override
        public final SegmentNode parseNext(char[] cArr, FormulaParser formulaParser, EncodedBlock block) {
            byte[] data = (byte[]) block.data;
            int offset = block.offset;
            // Only the code byte is written; the two length bytes keep whatever the array already
            // holds.
            data[offset] = 23;
            block.offset = offset + 3;
            return this;
        }

        @Override
        public final void render(char[] cArr, FormulaParser formulaParser, StringBuilder sb) {
            sb.append("\"\"");
        }

        @Override
        public final String toString() {
            return "\"\"";
        }

        @Override
        public final String decodeText(char[] cArr) {
            return "";
        }
    }

    /**
     * Holds the text as a start and length into the formula's char array rather than as a copy.
     */
    public static final class RangeNode extends StringNode {
        public final int start;
        public final int length;

        public RangeNode(int start, int length) {
            this.start = start;
            this.length = length;
        }

        @Override
        public final void appendTo(StringBuilder sb) {
            // Shows positions instead of text: a start of 4 and a length of 3 give "...[4-7]..."
            // inside quotes.
            sb.append("\"...[").append(this.start).append('-').append(this.start + this.length).append("]...\"");
        }

        @Override
        public final String toString() {
            StringBuilder sb = new StringBuilder();
            appendTo(sb);
            return StringUtils.asString(sb);
        }

        @Override
        public final void render(char[] cArr, FormulaParser formulaParser, StringBuilder sb) {
            sb.append('\"');
            sb.append(cArr, this.start, this.length);
            sb.append('\"');
        }

        @Override
        public final SegmentNode parseNext(char[] cArr, FormulaParser formulaParser, EncodedBlock block) {
            // An empty slice is written like EmptyNode, as the code followed by a 3-byte advance,
            // and this node is kept.
            if (this.length == 0) {
                byte[] data = (byte[]) block.data;
                int offset = block.offset;
                data[offset] = 23;
                block.offset = offset + 3;
                return this;
            }
            // The BytesNode writes itself and is returned in place of this node, so later passes
            // use the encoded form.
            BytesNode stringNode = !formulaParser.compactStrings ? new BytesNode(this.length, Charsets.wideCodec().encode(cArr, this.start, this.length)) : new BytesNode(this.length, StreamCopier.encodeChars(cArr, this.start, this.length));
            stringNode.parseNext(cArr, formulaParser, block);
            return stringNode;
        }

        @Override
        public final SegmentNode parseWithOptions(char[] cArr, FormulaParser formulaParser, EncodedBlock block) {
            if (this.length == 0) {
                block.offset += 3;
                return this;
            }
            BytesNode stringNode = !formulaParser.compactStrings ? new BytesNode(this.length, Charsets.wideCodec().encode(cArr, this.start, this.length)) : new BytesNode(this.length, StreamCopier.encodeChars(cArr, this.start, this.length));
            stringNode.parseWithOptions(cArr, formulaParser, block);
            return stringNode;
        }

        @Override
        public final int getLength() {
            return this.length;
        }

        @Override
        public final String decodeText(char[] cArr) {
            return new String(cArr, this.start, this.length);
        }
    }

    /**
     * Zero-length input always yields EmptyNode, so RangeNode and PlainNode built by these
     * factories never hold empty text.
     */
    public static StringNode ofRange(int start, int length) {
        return length == 0 ? new EmptyNode() : new RangeNode(start, length);
    }

    public static StringNode of(String str) {
        return str.length() == 0 ? new EmptyNode() : new PlainNode(str);
    }

    /**
     * Builds an array with offset bytes free in front and extra bytes after: a 2-byte char count
     * at offset, a flag at offset+2 set to 1 when the encoded length differs from the char count,
     * and the text from offset+3. If "abc" encodes to 3 bytes, offset 0 and extra 0 give a 6-byte
     * array.
     */
    public static byte[] encode(int offset, int extra, String str) {
        byte[] encoded = StreamCopier.encodeString(str);
        byte[] bArr = new byte[offset + 3 + encoded.length + extra];
        // flag byte marks that the text did not fit one byte per char
        if (encoded.length != str.length()) {
            bArr[offset + 2] = 1;
        }
        System.arraycopy(encoded, 0, bArr, offset + 3, encoded.length);
        MathUtil.putShort(offset, (short) str.length(), bArr);
        return bArr;
    }

    @Override
    public final int getIndex() {
        return 64;
    }

    @Override
    public final boolean isComplete() {
        return false;
    }

    @Override
    public final boolean isEmpty() {
        return true;
    }

    /**
     * String nodes take no children: any attempt records an error on the parser and is refused.
     */
    @Override
    public final boolean matches(SegmentNode segmentNode, FormulaParser formulaParser) {
        formulaParser.addError("Simple string should not have child.");
        return false;
    }

    public abstract int getLength();

    @Override
    public final byte getCode() {
        return (byte) 23;
    }

    /**
     * Wraps the decoded text in a new MutableNode; EmptyNode overrides this to return the shared
     * MutableNode.EMPTY.
     */
    @Override
    public Formattable lookup(char[] cArr, FormulaParser ref) {
        return new MutableNode(decodeText(cArr));
    }

    @Override
    public final SegmentNode next(char[] cArr, FormulaParser formulaParser) {
        return this;
    }

    public abstract String decodeText(char[] cArr);

    /**
     * Holds already encoded text: length is the char count and bytes the encoded form, and a byte
     * count that differs from the char count marks wide encoding.
     */
    public static final class BytesNode extends StringNode {
        public int length;
        public byte[] bytes;

        public BytesNode(int length, byte[] bytes) {
            this.length = length;
            this.bytes = bytes;
        }

        @Override
        public final int getLength() {
            return this.length;
        }

        @Override
        public final SegmentNode parseWithOptions(char[] cArr, FormulaParser formulaParser, EncodedBlock block) {
            // Skips exactly what parseNext writes: 3 header bytes plus the text bytes.
            block.offset += 3 + this.bytes.length;
            return this;
        }

        @Override
        public final void appendTo(StringBuilder sb) {
            sb.append(this);
        }

        @Override
        public final SegmentNode parseNext(char[] cArr, FormulaParser formulaParser, EncodedBlock block) {
            // The header is always 3 bytes: the code 23, then either a 1-byte length and a flag
            // byte set to 1 for wide text (compact mode) or a 2-byte length (otherwise). The text
            // bytes follow, and offset ends just after them.
            byte[] data = (byte[]) block.data;
            int offset = block.offset;
            block.offset = offset + 1;
            data[offset] = 23;
            if (formulaParser.compactStrings) {
                int offset2 = block.offset;
                block.offset = offset2 + 1;
                data[offset2] = (byte) this.length;
                if (this.bytes.length != this.length) {
                    data[block.offset] = 1;
                }
                block.offset++;
            } else {
                MathUtil.putShort(block.offset, (short) this.length, data);
                block.offset += 2;
            }
            System.arraycopy(this.bytes, 0, (byte[]) block.data, block.offset, this.bytes.length);
            block.offset += this.bytes.length;
            return this;
        }

        @Override
        public final void render(char[] cArr, FormulaParser formulaParser, StringBuilder sb) {
            sb.append(this);
        }

        @Override
        public final String toString() {
            // Picks the codec from the byte count: a count equal to the char count decodes narrow,
            // any other decodes wide.
            return this.bytes.length != this.length ? Charsets.wideCodec().decode(this.bytes) : Charsets.narrowCodec().decode(this.bytes);
        }

        @Override
        public final String decodeText(char[] cArr) {
            return this.bytes.length != this.length ? Charsets.wideCodec().decode(this.bytes) : Charsets.narrowCodec().decode(this.bytes);
        }
    }

    /**
     * Holds the text as a String; it is encoded afresh each time it is written or skipped.
     */
    public static final class PlainNode extends StringNode {
        public final String text;

        public PlainNode(String text) {
            this.text = text;
        }

        @Override
        public final int getLength() {
            return this.text.length();
        }

        @Override
        public final SegmentNode parseWithOptions(char[] cArr, FormulaParser formulaParser, EncodedBlock block) {
            // Uses the same codec choice as RangeNode, applied to the whole string.
            BytesNode bytesNode = new BytesNode(this.text.length(), !formulaParser.compactStrings ? Charsets.wideCodec().encode(this.text) : StreamCopier.encodeString(this.text));
            bytesNode.parseWithOptions(cArr, formulaParser, block);
            return bytesNode;
        }

        @Override
        public final void appendTo(StringBuilder sb) {
            sb.append(this.text);
        }

        @Override
        public final SegmentNode parseNext(char[] cArr, FormulaParser formulaParser, EncodedBlock block) {
            BytesNode bytesNode = new BytesNode(this.text.length(), !formulaParser.compactStrings ? Charsets.wideCodec().encode(this.text) : StreamCopier.encodeString(this.text));
            bytesNode.parseNext(cArr, formulaParser, block);
            return bytesNode;
        }

        @Override
        public final void render(char[] cArr, FormulaParser formulaParser, StringBuilder sb) {
            sb.append(this.text);
        }

        @Override
        public final String toString() {
            return this.text;
        }

        @Override
        public final String decodeText(char[] cArr) {
            return this.text;
        }
    }
}
