/*
 * Reads formula tokens out of a byte array through two cursors: offset walks the token stream up
 * to limit, and pointer walks the extra data stored after it. loadData must run first to set the
 * array and both cursors. Each token method reads its fields at fixed distances past offset, moves
 * offset by the token's full length and returns a value, a reference or true. Constants, arrays
 * and the names of some tokens live in the extra data and move pointer instead. Relative rows and
 * columns are resolved against a formula's cell and wrap around the sheet's edges.
 */
package app.render;

import app.util.ErrorCodes;
import app.util.ByteUtil;

public final class BinaryRecordReader extends BlockWriter {

    @Override
    public final Value currentToken() {
        // The tag byte fixes how many bytes the constant takes; pointer is moved past tag and
        // value first, and the value is then read back at a negative distance from it.
        byte id = data[pointer];
        switch (id) {
            case 0:
                // Tag 0 is followed by an 8-byte double, 9 bytes in all, so the double starts at
                // pointer - 8 after the move.
                pointer += 9;
                return new NumberValue(ByteUtil.readDouble(pointer - 8, data));
            case 1:
                // Tag 1 is a string; formatName(true) reads its count and characters at pointer
                // and moves pointer past them.
                pointer += 1;
                return new MutableNode(formatName(true));
            case 2:
                // Tag 2 has one byte after it, and any nonzero byte means true.
                pointer += 2;
                return data[pointer - 1] != 0 ? BooleanNode.TRUE : BooleanNode.FALSE;
            case 4:
                // Tag 4 spans 5 bytes, but only the byte right after the tag is passed on as the
                // code.
                pointer += 5;
                return ErrorConstant.ofCode(data[pointer - 4]);
            default:
                // The tag is reported unsigned, since & 0xff turns a byte such as -1 into 255.
                throw new WorkbookException(android.support.v4.media.b_2.i("Unrecognized token in additional data: ")
                        .append(data[pointer] & 0xff).toString(), 5);
        }
    }

    @Override
    public final Reference2.Area makeRef(FormulaValue context) {
        // The token is 15 bytes: a tag, a 2-byte sheet index, two 4-byte rows and two 2-byte
        // columns. The mask keeps the index unsigned, so 0x8001 gives 32769 instead of a negative
        // number.
        int idx = ByteUtil.readShort(this.offset + 1, this.data) & 0xFFFF;
        int row1 = ByteUtil.readInt(this.offset + 3, this.data);
        int row2 = ByteUtil.readInt(this.offset + 7, this.data);
        short col1 = ByteUtil.readColumn(this.offset + 11, this.data);
        short col2 = ByteUtil.readColumn(this.offset + 13, this.data);

        // Relative parts are resolved only when the context carries a cell; otherwise the stored
        // values are kept as they are.
        if (context.hasValue) {
            // Bit 0x8000 of a column field marks its row as relative and bit 0x4000 marks the
            // column itself as relative; col1's bits govern row1 and col1.
            if ((col1 & 0x8000) != 0) {
                int wrap = row1 + context.row;
                // Rows wrap modulo 1048576: a stored 1048575 added to row 10 gives 1048585, which
                // becomes 9, one row up.
                if (wrap > 1048575) {
                    wrap -= 1048575 + 1;
                }
                row1 = wrap;
            }
            if ((col1 & 0x4000) != 0) {
                // Only the low 14 bits hold the column. It wraps modulo 16384, so 16383 + 2
                // becomes 1, and the two flag bits are put back unchanged.
                int wrap = (col1 & 0x3FFF) + context.column;
                if (wrap > 16383) {
                    wrap -= 16383 + 1;
                }
                col1 = (short) (col1 & 0xC000 | wrap);
            }
            if ((col2 & 0x8000) != 0) {
                int wrap = row2 + context.row;
                if (wrap > 1048575) {
                    wrap -= 1048575 + 1;
                }
                row2 = wrap;
            }
            if ((col2 & 0x4000) != 0) {
                int wrap = (col2 & 0x3FFF) + context.column;
                if (wrap > 16383) {
                    wrap -= 16383 + 1;
                }
                col2 = (short) (col2 & 0xC000 | wrap);
            }
        }

        this.offset += 15;
        // Unless the context kind is 3, the sheet index stays unresolved; with kind 3 it is looked
        // up in the context's extern sheet entries.
        if (context.getKind() != 3) {
            return new Reference2.ExternalAreaRef(idx, row1, col1, row2, col2);
        }
        return Reference2.external(context.getSheets().externSheets.getEntry(idx), row1, col1, row2, col2);
    }

    @Override
    public final void pushValue(Reference2 value) {
        // Writes an area as 12 bytes with no tag byte: first row, last row, then both columns, in
        // the order readValue reads them after its tag.
        app.util.MathUtil.putInt(this.data, this.offset, value.row);
        app.util.MathUtil.putInt(this.data, this.offset + 4, value.getLastRowIndex());
        app.util.MathUtil.putShort(this.offset + 8, (short) value.col, this.data);
        app.util.MathUtil.putShort(this.offset + 10, (short) value.getLastColField(), this.data);
        this.offset += 12;
    }

    @Override
    public final Reference2 makeRefValue(FormulaValue context) {
        // Single-cell form of makeRef: 9 bytes of tag, sheet index, 4-byte row and 2-byte column,
        // resolved and wrapped the same way.
        int idx = ByteUtil.readShort(this.offset + 1, this.data) & 0xFFFF;
        int row = ByteUtil.readInt(this.offset + 3, this.data);
        short col = ByteUtil.readColumn(this.offset + 7, this.data);

        if (context.hasValue) {
            if ((col & 0x8000) != 0) {
                int wrap = row + context.row;
                if (wrap > 1048575) {
                    wrap -= 1048575 + 1;
                }
                row = wrap;
            }
            if ((col & 0x4000) != 0) {
                int wrap = (col & 0x3FFF) + context.column;
                if (wrap > 16383) {
                    wrap -= 16383 + 1;
                }
                col = (short) (col & 0xC000 | wrap);
            }
        }

        this.offset += 9;
        if (context.getKind() != 3) {
            return new Reference2.ExternalRef(idx, row, col);
        }
        Entry entry = context.getSheets().externSheets.getEntry(idx);
        return new Reference2.ExternalSheetRef(entry, row, col);
    }

    @Override
    public final void push(Reference2 ref) {
        // Writes a cell as 6 bytes, row then column, with no tag byte.
        app.util.MathUtil.putInt(this.data, this.offset, ref.row);
        app.util.MathUtil.putShort(this.offset + 4, (short) ref.col, this.data);
        this.offset += 6;
    }

    @Override
    public final boolean isDeleted() {
        // An array constant in the extra data starts with a 4-byte row count and column count,
        // then holds rows × columns tagged values sized as in currentToken; a 2 × 3 array walks
        // six values.
        int rows = ByteUtil.readInt(pointer, data);
        pointer += 4;
        int columns = ByteUtil.readInt(pointer, data);
        pointer += 4;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                byte type = data[pointer];
                switch (type) {
                    case 0:
                        pointer += 9;
                        break;
                    case 1:
                        pointer += 1;
                        // Strings are skipped through setFlag(true), which moves pointer past the
                        // count and characters without decoding them.
                        setFlag(true);
                        break;
                    case 2:
                        pointer += 2;
                        break;
                    case 4:
                        pointer += 5;
                        break;
                    default:
                        int status = ErrorCodes.code;
                        break;
                }
            }
        }
        // After the array's values are passed, the 15-byte token in the stream is stepped over as
        // well.
        offset += 15;
        return true;
    }

    @Override
    public final boolean isVertical() {
        // Passes a 9-byte token; with flag set, readExtension also skips the names kept with it in
        // the extra data.
        offset = offset + 9;
        if (flag) {
            readExtension();
        }
        return true;
    }

    @Override
    public final void reset() {
        offset = offset + 15;
    }

    @Override
    public final long readLong() {
        // The first int becomes the high half with its sign kept. The mask keeps the second
        // unsigned, since sign extension would otherwise fill the high half with ones: high 1 and
        // low -1 give 0x1FFFFFFFF.
        long l = ByteUtil.readInt(pointer, data);
        long shiftedLong = l << 32;
        pointer += 4;
        long l2 = ByteUtil.readInt(pointer, data) & 0xFFFFFFFFL;
        pointer += 4;
        return shiftedLong | l2;
    }

    @Override
    public final boolean isArrow() {
        offset = offset + 15;
        if (flag) {
            readExtension();
        }
        return true;
    }

    @Override
    public final int readSize() {
        // Peeks at the byte after the tag as a count from 0 to 255 and leaves offset where it is.
        byte sizeByte = data[offset + 1];
        int size = (int) sizeByte & 0xff;
        return size & 0xff;
    }

    @Override
    public final boolean isOutline() {
        // Reads nothing and only steps over a 13-byte token, as isPrimary and isWrapped do.
        offset = offset + 13;
        return true;
    }

    @Override
    public final Reference2.Area makeArea(int param1, int param2) {
        // Area form without a sheet index, 13 bytes long. The given row and column deltas are
        // applied whenever the flag bits ask for it, with no context check.
        int row1 = ByteUtil.readInt(this.offset + 1, this.data);
        int row2 = ByteUtil.readInt(this.offset + 5, this.data);
        short col1 = ByteUtil.readColumn(this.offset + 9, this.data);
        short col2 = ByteUtil.readColumn(this.offset + 11, this.data);

        if ((col1 & 0x8000) != 0) {
            row1 += param1;
            if (row1 > 1048575) {
                row1 -= 1048575 + 1;
            }
        }
        if ((col1 & 0x4000) != 0) {
            int wrap = (col1 & 0x3FFF) + param2;
            if (wrap > 16383) {
                wrap -= 16383 + 1;
            }
            col1 = (short) (col1 & 0xC000 | wrap);
        }
        if ((col2 & 0x8000) != 0) {
            row2 += param1;
            if (row2 > 1048575) {
                row2 -= 1048575 + 1;
            }
        }
        if ((col2 & 0x4000) != 0) {
            int wrap = (col2 & 0x3FFF) + param2;
            if (wrap > 16383) {
                wrap -= 16383 + 1;
            }
            col2 = (short) (wrap | col2 & 0xC000);
        }

        this.offset += 13;

        return new Reference2.Area(row1, col1, row2, col2);
    }

    @Override
    public final String formatName(boolean absoluteShape) {
        int off;
        if (absoluteShape) {
            off = pointer;
        } else {
            off = offset;
        }
        // The 2-byte prefix counts characters and doubling it gives the byte length. A prefix of 3
        // decodes 6 bytes starting 2 past the prefix and moves the chosen cursor by 8.
        // absoluteShape picks pointer over offset.
        int length = (0xffff & ByteUtil.readShort(off, data)) << 1;
        ByteCodec codec = ByteCodec.getInstance();
        String s = codec.decode(data, off + 2, length);
        if (absoluteShape) {
            pointer = (pointer + 2) + length;
        } else {
            offset = (offset + 2) + length;
        }
        return s;
    }

    @Override
    public final boolean isLocked() {
        offset = offset + 7;
        return true;
    }

    @Override
    public final boolean isSummary() {
        offset = offset + 7;
        return true;
    }

    @Override
    public final void setFlag(boolean absoluteShape) {
        if (absoluteShape) {
            // Skips a string laid out as formatName reads it: a prefix of 3 moves the cursor 2 + 6
            // = 8 bytes.
            pointer = ((0xffff & ByteUtil.readShort(pointer, data)) << 1) + 2 + pointer;
        } else {
            offset = ((0xffff & ByteUtil.readShort(offset, data)) << 1) + 2 + offset;
        }
    }

    @Override
    public final int readIndex(int i) {
        // Reads at the absolute position i without moving either cursor, turning a one-based value
        // into a zero-based one.
        return ByteUtil.readInt(i, data) - 1;
    }

    @Override
    public final Reference2 makeRange(int rowDelta, int colDelta) {
        int row = ByteUtil.readInt(this.offset + 1, this.data);
        int resolvedRow = row;
        short col = ByteUtil.readColumn(this.offset + 5, this.data);
        int resolvedCol = col;
        // Masking with 0xFFFFF wraps the row modulo 1048576, as the subtraction in makeArea does,
        // so 1048575 + 3 gives 2.
        if ((col & 0x8000) != 0) {
            resolvedRow = row + rowDelta & 0xFFFFF;// 20 bits
        }
        if ((resolvedCol & 0x4000) != 0) {
            // The flag bits and any bits above them are kept, and only the low 14 column bits are
            // added to and wrapped.
            resolvedCol = resolvedCol & 0xFFFFC000
                    | resolvedCol + colDelta & 0x3FFF;// 14 bits
        }
        this.offset += 7;
        return new Reference2(resolvedRow, (short) resolvedCol);
    }

    @Override
    public final boolean isExpanded() {
        offset = offset + 7;
        return true;
    }

    @Override
    public final void loadData(byte[] array, int n, int n2) {
        this.data = array;
        // With a non-negative n2 the token stream runs from n to n2, and the extra data begins
        // right at n2.
        if (n2 >= 0) {
            this.offset = n;
            this.limit = n2;
            this.pointer = n2;
        } else {
            // a negative limit means the block is prefixed with its length
            this.offset = n + 4;
            // For example, n = 100 with 20 stored at 100 gives offset 104, limit 124 and pointer
            // 128, past a second 4-byte field after the stream.
            this.limit = ByteUtil.readInt(n, array) + this.offset;
            this.pointer = this.limit + 4;
        }
    }

    @Override
    public final int readInt() {
        return 6;
    }

    @Override
    public final int readShort() {
        return 12;
    }

    @Override
    public final boolean isMultiline() {
        offset = offset + 7;
        return true;
    }

    @Override
    public final int readUnsigned() {
        int unsigned = ByteUtil.readInt(this.offset, this.data);
        this.offset += 4;
        return unsigned;
    }

    @Override
    public final boolean isOrigin() {
        offset = offset + 9;
        if (flag) {
            readExtension();
        }
        return true;
    }

    @Override
    public final int readCount() {
        // Dropping the two top flag bits turns 0xC005 into 5.
        short r = ByteUtil.readShort(offset, data);
        // 14-bits
        int i = 0x3FFF & r & 0xffff;
        offset += 2;
        return i;
    }

    @Override
    public final boolean isPrimary() {
        offset = offset + 13;
        return true;
    }

    @Override
    public final byte peekType() {
        return data[offset + 5];
    }

    @Override
    public final boolean isWrapped() {
        offset = offset + 13;
        return true;
    }

    @Override
    public final void finish() {
        offset = offset + 7;
    }

    @Override
    public final byte readType() {
        // Only peeks, so offset still points at the token's tag afterwards.
        return (byte) (this.data[(this.offset + 9)] & 0xff);
    }

    @Override
    public final boolean isReadOnly() {
        offset = offset + 15;
        if (flag) {
            readExtension();
        }
        return true;
    }

    @Override
    public final byte peekFlags() {
        return (byte) (data[(offset + 11)] & 0xff);
    }

    @Override
    public final Reference2 peekValue() {
        // Reads a 7-byte cell token (tag, 4-byte row, 2-byte column) as stored, with the flag bits
        // left in the column and no relative resolution, then moves past it; popValue below does
        // the same.
        int row = ByteUtil.readInt(this.offset + 1, this.data);
        short col = ByteUtil.readColumn(this.offset + 5, this.data);
        this.offset += 7;
        return new Reference2(row, col);
    }

    @Override
    public final Reference2 popValue() {
        int row = ByteUtil.readInt(this.offset + 1, this.data);
        short col = ByteUtil.readColumn(this.offset + 5, this.data);
        this.offset += 7;
        return new Reference2(row, col);
    }

    @Override
    public final Reference2.Area readValue() {
        // Area counterpart: 13 bytes read as stored, both rows first and both columns after them.
        int row1 = ByteUtil.readInt(this.offset + 1, this.data);
        int row2 = ByteUtil.readInt(this.offset + 5, this.data);
        short col1 = ByteUtil.readColumn(this.offset + 9, this.data);
        short col2 = ByteUtil.readColumn(this.offset + 11, this.data);
        this.offset += 13;

        return new Reference2.Area(row1, col1, row2, col2);
    }

    // The book and sheet names of a 3-D reference of an external formula, in the extra data.
    private void readExtension() {
        this.skipRefPair();
    }
}
