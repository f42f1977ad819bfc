/*
 * Walks a byte array of tokens between offset and limit, handing each token byte to a
 * FlagAccessors visitor through accept. A second cursor, pointer, moves through extra data that
 * some tokens carry. Subclasses supply the abstract callbacks and readers. The final callbacks
 * here consume a token by moving offset by its size, and a few of them also move pointer past
 * length-prefixed strings or sheet references. The two cursors advance independently, so a token's
 * extra data must be skipped or read in step with the token, or later tokens read the wrong bytes.
 * appendStringValue and appendExternRef turn that extra data into text through a
 * FormulaTextBuilder.
 */
package app.render;

import app.util.ByteUtil;
import app.util.StringUtil;

public abstract class BlockWriter implements FlagAccessors {
    /**
     * Shared buffer for both cursors: token bytes are read at offset and the extra data at
     * pointer, both from this same array.
     */
    public byte[] data;
    /**
     * Cursor at the current token's opcode byte; each consuming callback moves it past the whole
     * token, opcode included.
     */
    public int offset;
    /**
     * Exclusive end of the token run; accept and hasMore stop once offset reaches it.
     */
    public int limit;
    /**
     * Cursor into the extra data; it moves only when a token that owns such data is consumed or
     * when that data is read as text.
     */
    public int pointer;
    /**
     * When set, isDirectional and isTrailing also consume extra data at pointer, so it must match
     * how the extra data was laid out.
     */
    public boolean flag;

    /**
     * Returns the current opcode without moving offset; an offset past the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public final byte peekByte() {
        return this.data[this.offset];
    }

    /**
     * The callbacks from here through isReadOnly are left to subclasses; the remaining callbacks
     * are final and only skip their token.
     */
    @Override
    public abstract boolean isExpanded();

    @Override
    public abstract void finish();

    @Override
    public abstract boolean isDeleted();

    @Override
    public abstract boolean isLocked();

    @Override
    public abstract boolean isOutline();

    @Override
    public abstract boolean isSummary();

    @Override
    public abstract boolean isPrimary();

    @Override
    public abstract boolean isMultiline();

    @Override
    public abstract boolean isWrapped();

    @Override
    public abstract boolean isVertical();

    @Override
    public abstract boolean isArrow();

    @Override
    public abstract boolean isOrigin();

    @Override
    public abstract boolean isReadOnly();

    /**
     * Each final callback below consumes a token of fixed size and returns true, so accept stops
     * after that token when this writer is its own visitor; sizes count the opcode, here one byte.
     */
    @Override
    public final boolean isVisible() {
        ++this.offset;
        return true;
    }

    /**
     * Four bytes: the opcode plus three more.
     */
    @Override
    public final boolean isLeading() {
        this.offset += 4;
        return true;
    }

    @Override
    public final boolean isCompact() {
        ++this.offset;
        return true;
    }

    @Override
    public final boolean isRequired() {
        this.offset += 3;
        return true;
    }

    @Override
    public final boolean isFixed() {
        ++this.offset;
        return true;
    }

    /**
     * Seven-byte token.
     */
    @Override
    public final boolean isCurrent() {
        this.offset += 7;
        return true;
    }

    @Override
    public final boolean isInline() {
        this.offset += 3;
        return true;
    }

    @Override
    public final boolean isFloating() {
        ++this.offset;
        return true;
    }

    @Override
    public final boolean isEmbedded() {
        this.offset += 3;
        return true;
    }

    @Override
    public final boolean isItalic() {
        ++this.offset;
        return true;
    }

    @Override
    public final boolean isBold() {
        ++this.offset;
        return true;
    }

    @Override
    public final boolean isMarked() {
        ++this.offset;
        return true;
    }

    @Override
    public final boolean isUnderlined() {
        ++this.offset;
        return true;
    }

    @Override
    public final boolean isBlankLine() {
        this.offset += 7;
        return true;
    }

    @Override
    public final boolean isKeepNext() {
        ++this.offset;
        return true;
    }

    /**
     * Nine-byte token.
     */
    @Override
    public final boolean isZeroWidth() {
        this.offset += 9;
        return true;
    }

    /**
     * Either branch skips seven token bytes; with flag set, skipChoose also steps pointer over
     * this token's extra data.
     */
    @Override
    public final boolean isDirectional() {
        if (this.flag) {
            this.skipChoose();
        } else {
            this.offset += 7;
        }
        return true;
    }

    /**
     * Returns true without moving offset; in accept's default branch this ends the walk with true,
     * leaving offset on the unknown byte.
     */
    @Override
    public final boolean isOptional() {
        return true;
    }

    @Override
    public final boolean isHidden() {
        ++this.offset;
        return true;
    }

    @Override
    public final boolean isWeighted() {
        this.offset += 3;
        return true;
    }

    @Override
    public final boolean isLinked() {
        ++this.offset;
        return true;
    }

    @Override
    public final boolean isUnique() {
        ++this.offset;
        return true;
    }

    @Override
    public final boolean isQuoted() {
        ++this.offset;
        return true;
    }

    /**
     * The byte after the opcode selects the size. When it is 4, an unsigned 16-bit count at
     * offset+2 gives the number of two-byte entries after a six-byte header; for example, offset
     * 10 with count 3 gives 10 + 6 + 6 = 22. Any other value means a fixed four-byte token.
     */
    @Override
    public final boolean isDefault() {
        if (this.data[this.offset + 1] == 4) {
            this.offset = 6 + this.offset + 2 * (ByteUtil.readShort(this.offset + 2, this.data) & 0xFFFF);
        } else {
            this.offset += 4;
        }
        return true;
    }

    @Override
    public final boolean isJustified() {
        ++this.offset;
        return true;
    }

    /**
     * Besides skipping its single byte, calls setFlag(false), which happens in token order before
     * any later isDirectional or isTrailing token is skipped.
     */
    @Override
    public final boolean isAuto() {
        ++this.offset;
        this.setFlag(false);
        return true;
    }

    @Override
    public final boolean isDirty() {
        ++this.offset;
        return true;
    }

    @Override
    public final boolean isOpen() {
        ++this.offset;
        return true;
    }

    @Override
    public final boolean isMirrored() {
        this.offset += 2;
        return true;
    }

    @Override
    public final boolean isExtended() {
        ++this.offset;
        return true;
    }

    @Override
    public final boolean isWritable() {
        ++this.offset;
        return true;
    }

    @Override
    public final boolean isPrinted() {
        this.offset += 2;
        return true;
    }

    @Override
    public final boolean isCollapsed() {
        ++this.offset;
        return true;
    }

    @Override
    public final boolean isPreview() {
        this.offset += 3;
        return true;
    }

    @Override
    public final boolean isUnused() {
        // Always skips seven token bytes. pointer moves only when at least 20 bytes remain from
        // it, jumping the four-byte count plus count * 16; for example, count 3 at pointer 10
        // gives 10 + 4 + 48 = 62.
        this.offset += 7;
        int start = this.pointer;
        byte[] bytes = this.data;
        // Skips a block of 16-byte entries whose count precedes it
        if (start + 20 <= bytes.length) {
            this.pointer = (ByteUtil.readInt(start, bytes) << 4) + 4 + this.pointer;
        }
        return true;
    }

    /**
     * The byte after the opcode sets the size: 25 makes a 14-byte token and anything else a 6-byte
     * one. In the 14-byte form, extra data is consumed only when bits 0x30 of the byte at offset+5
     * equal 0x20; for example, 0x2F passes and 0x1F does not.
     */
    @Override
    public final boolean isGlobal() {
        if (this.data[this.offset + 1] == 25) {
            int n = this.offset + 5;
            if ((this.data[n] & 0xFF & 0x30) == 32) {
                // The extra data starts with a marker byte, and a 16-bit count of two-byte units
                // sits at start+3 after it; for example, count 4 moves pointer from start to start
                // + 5 + 8. A non-zero marker means a tail follows.
                int start = this.pointer;
                boolean hasTail = this.data[start] != 0;
                this.pointer = 5 + start + 2 * (ByteUtil.readShort(start + 3, this.data) & 0xFFFF);
                if (hasTail) {
                    // The tail begins two bytes further on. Its first byte being 2 means a second
                    // block with a five-byte header follows the block whose count sits at next+4.
                    int next = this.pointer + 2;
                    this.pointer = next;
                    boolean hasSecond = this.data[next] == 2;
                    int afterSecond = 6 + next + 2 * (ByteUtil.readShort(next + 4, this.data) & 0xFFFF);
                    this.pointer = afterSecond;
                    if (hasSecond) {
                        this.pointer = 5 + afterSecond + 2 * (ByteUtil.readShort(afterSecond + 3, this.data) & 0xFFFF);
                    }
                }
            }
            this.offset += 14;
        } else {
            this.offset += 6;
        }
        return true;
    }

    /**
     * Always a five-byte token. With flag set, its extra data is three fixed bytes followed by a
     * length-prefixed string, which skipRefTail steps over.
     */
    @Override
    public final boolean isTrailing() {
        if (this.flag) {
            this.offset += 5;
            this.pointer += 3;
            this.skipRefTail();
        } else {
            this.offset += 5;
        }
        return true;
    }

    @Override
    public final boolean isGrouped() {
        ++this.offset;
        return true;
    }

    public abstract void reset();

    public abstract long readLong();

    public abstract Value currentToken();

    public abstract int readShort();

    public abstract int readInt();

    public abstract int readSize();

    public abstract int readUnsigned();

    public abstract int readCount();

    public abstract int readIndex(int position);

    public abstract String formatName(boolean quoted);

    public abstract void setFlag(boolean value);

    public abstract byte readType();

    public abstract byte peekType();

    public abstract byte peekFlags();

    public final boolean hasMore() {
        return this.offset < this.limit;
    }

    /**
     * Reads a seven-byte token: an unsigned 16-bit extern-sheet index at offset+1 and a name index
     * read by readIndex at offset+3.
     */
    public final Value readExternalName(ParseContext context) {
        int index = ByteUtil.readShort(this.offset + 1, this.data) & 0xFFFF;
        Workbook2 workbook = context.workbook;
        // linkIndex is masked to unsigned 16 bits before the range check, so a negative short maps
        // into 0..65535.
        int bookIndex = workbook.externSheets.getEntry(index).linkIndex & 0xFFFF;
        RowList books = workbook.bookLinks;
        RowCell book;
        // A missing list, an out-of-range index or an empty entry falls back to the workbook's
        // defined names; otherwise the name comes from that book's refs, cast to TokenWriter.
        if (books == null || bookIndex >= books.size() || (book = books.getEntry(bookIndex)).isEmpty()) {
            book = null;
        }
        Value token;
        if (book == null) {
            NameEntry entry = workbook.definedNames.get(this.readIndex(this.offset + 3));
            // The token keeps only bits 0x60 of the opcode, for example 0x59 yields 0x40, together
            // with the extern index.
            token = new CellRefToken(this.data[this.offset] & 0xFF & 0x60, entry, index);
        } else {
            TokenWriter name = (TokenWriter) book.refs.get(this.readIndex(this.offset + 3));
            token = new CellRefToken(this.data[this.offset] & 0xFF & 0x60, name, index);
        }
        this.offset += 7;
        return token;
    }

    /**
     * Five-byte token whose name index starts right after the opcode; it passes -1 where
     * readExternalName passes the extern index.
     */
    public final Value readName(ParseContext context) {
        int start = this.offset;
        Value token = new CellRefToken(this.data[start] & 0xFF & 0x60, context.workbook.definedNames.get(this.readIndex(start + 1)), -1);
        this.offset += 5;
        return token;
    }

    /**
     * Skips a seven-byte token and its extra data. A marker byte of 1 means six fixed bytes;
     * otherwise there are two strings, each followed by one byte. A final length-prefixed string
     * is skipped after either branch.
     */
    public final void skipChoose() {
        this.offset += 7;
        if (this.data[this.pointer] == 1) {
            this.pointer += 6;
        } else {
            this.skipRefTail();
            ++this.pointer;
            this.skipRefTail();
            ++this.pointer;
        }
        this.skipRefTail();
    }

    /**
     * Steps pointer over the layout that appendStringValue reads, without decoding it and without
     * touching offset. The book part is two bytes after marker 1 and otherwise a string. Then come
     * two sheet parts: kind 0 takes three bytes with its two-byte id, kind 1 is a byte plus a
     * string, and any other kind is one byte.
     */
    public final void skipRefPair() {
        if (this.data[this.pointer] == 1) {
            this.pointer += 2;
        } else {
            this.skipRefTail();
        }
        byte first = this.data[this.pointer];
        if (first == 0) {
            this.pointer += 3;
        } else {
            ++this.pointer;
            if (first == 1) {
                this.skipRefTail();
            }
        }
        byte second = this.data[this.pointer];
        if (second == 0) {
            this.pointer += 3;
        } else {
            ++this.pointer;
            if (second == 1) {
                this.skipRefTail();
            }
        }
    }

    /**
     * Consumes a five-byte token and its extra data: a 16-bit sheet id, a kind byte and a string,
     * appended as sheet name, builtin name and string, in that order.
     */
    public final void appendExternRef(StringBuilder stringBuilder, FormulaTextBuilder formulaTextBuilder) {
        this.offset += 5;
        int sheetId = ByteUtil.readShort(this.pointer, this.data) & 0xFFFF;
        this.pointer += 2;
        // Sheet id 65535, or an id with no matching sheet, adds no sheet name, but pointer still
        // moves past the id.
        if (sheetId != 65535) {
            Worksheet2 worksheet2 = formulaTextBuilder.context.findSheetById(sheetId);
            if (worksheet2 != null) {
                stringBuilder.append(formulaTextBuilder.sheetNameAt(worksheet2.index));
            }
        }
        byte kind = this.data[this.pointer];
        if (kind != 0) {
            // A non-zero kind selects builtin name kind - 1, so kind 1 gives builtin 0.
            stringBuilder.append(NameEntry.builtinName((byte) ((kind & 0xFF) - 1)));
        }
        ++this.pointer;
        // The string is read last and always appended, even when no sheet or builtin name was
        // written.
        stringBuilder.append(this.readString());
    }

    /**
     * Reads the layout skipRefPair skips and writes a book and sheet reference, leaving offset
     * alone. The book part is empty after marker 1; otherwise it is a string passed through
     * RowCell.escape, which sheet strings never are.
     */
    public final void appendStringValue(StringBuilder stringBuilder, FormulaTextBuilder formulaTextBuilder) {
        String sheetText = "";
        String bookText;
        if (this.data[this.pointer] == 1) {
            this.pointer += 2;
            bookText = "";
        } else {
            bookText = RowCell.escape(this.readString());
        }
        // The first sheet part must be a sheet id (kind 0) or a string (kind 1); any other kind
        // writes error name 23 and returns before the second part.
        byte firstKind = this.data[this.pointer];
        if (firstKind == 0) {
            ++this.pointer;
            Worksheet2 worksheet2 = formulaTextBuilder.context.findSheetById(ByteUtil.readShort(this.pointer, this.data) & 0xFFFF);
            // An id with no matching sheet leaves sheetText empty instead of failing, and the id's
            // two bytes are still skipped.
            if (worksheet2 != null) {
                sheetText = worksheet2.name;
            }
            this.pointer += 2;
        } else {
            if (firstKind != 1) {
                if (firstKind == 0) {
                    this.pointer += 3;
                    stringBuilder.append(formulaTextBuilder.errorName((byte) 23));
                    return;
                }
                ++this.pointer;
                if (firstKind == 1) {
                    this.skipRefTail();
                }
                stringBuilder.append(formulaTextBuilder.errorName((byte) 23));
                return;
            }
            ++this.pointer;
            sheetText = this.readString();
        }
        // The second kind decides what follows the first part. Kind 0 adds a sheet found by id,
        // kind 1 adds a string (on its own when the first part gave no text), kind 3 writes error
        // name 23, and any other kind writes the first part alone.
        byte secondKind = this.data[this.pointer];
        ++this.pointer;
        if (secondKind == 0) {
            Worksheet2 worksheet2 = formulaTextBuilder.context.findSheetById(ByteUtil.readShort(this.pointer, this.data) & 0xFFFF);
            if (worksheet2 != null) {
                sheetText = androidx.recyclerview.widget.n_2.f(sheetText, ":").append(worksheet2.name).toString();
            }
            this.pointer += 2;
            formulaTextBuilder.appendExternalSheet(bookText, sheetText, stringBuilder);
            return;
        }
        if (secondKind == 1) {
            if (StringUtil.isEmpty(sheetText)) {
                sheetText = this.readString();
            } else {
                sheetText = androidx.recyclerview.widget.n_2.f(sheetText, ":").append(this.readString()).toString();
            }
            formulaTextBuilder.appendExternalSheet(bookText, sheetText, stringBuilder);
            return;
        }
        if (secondKind != 3) {
            formulaTextBuilder.appendExternalSheet(bookText, sheetText, stringBuilder);
            return;
        }
        stringBuilder.append(formulaTextBuilder.errorName((byte) 23));
    }

    // Skips a length-prefixed string; a non-zero flag byte marks two-byte characters
    public final void skipRefTail() {
        // Layout: a 16-bit count, a flag byte, then count characters. For example, count 5 with a
        // non-zero flag skips 2 + 1 + 10 = 13 bytes.
        int length = ByteUtil.readShort(this.pointer, this.data) & 0xFFFF;
        int start = this.pointer + 2;
        this.pointer = start;
        if (this.data[start] != 0) {
            length <<= 1;
        }
        this.pointer = start + length + 1;
    }

    /**
     * Uses the same layout skipRefTail skips. Flag 0 is decoded with the single-byte decoder over
     * count bytes; otherwise ByteCodec decodes count * 2 bytes.
     */
    public final String readString() {
        try {
            String text;
            int length = ByteUtil.readShort(this.pointer, this.data) & 0xFFFF;
            int start = this.pointer + 2;
            this.pointer = start;
            if (this.data[start] == 0) {
                text = Charsets.singleByte().decode(this.data, start + 1, length);
            } else {
                length <<= 1;
                text = ByteCodec.getInstance().decode(this.data, this.pointer + 1, length);
            }
            // pointer already sits on the flag byte, so adding length + 1 lands just past the
            // characters.
            this.pointer += length + 1;
            return text;
        }
        catch (Exception exception) {
            throw new WorkbookException("Invalid formula[string value in additional part]", 5);
        }
    }

    /**
     * Moves only offset; pointer and any extra data are left as they are.
     */
    public final void advance(int n) {
        this.offset += n;
    }

    public abstract void loadData(byte[] bytes, int start, int length);

    public abstract void pushValue(Reference2 value);

    public abstract void push(Reference2 value);

    public abstract Reference2 popValue();

    public abstract Reference2 peekValue();

    public abstract Reference2.Area readValue();

    public abstract Reference2.Area makeRef(FormulaValue value);

    public abstract Reference2 makeRefValue(FormulaValue value);

    public abstract Reference2.Area makeArea(int first, int second);

    public abstract Reference2 makeRange(int first, int second);

    // Hands each token to the visitor until one of its callbacks stops the walk
    public final boolean accept(FlagAccessors flagAccessors) {
        // A callback returning true ends the walk, and accept then returns false. A callback
        // returning false lets the walk go on, so it must have moved offset, or the same byte is
        // dispatched again. Reaching limit also returns false.
        while (this.offset < this.limit) {
            // Opcodes from 32 up come in three forms that differ only in bits 0x60 and share one
            // callback; for example, 35, 67 and 99 all reach isTrailing.
            switch (this.data[this.offset]) {
                case 1: {
                    if (!flagAccessors.isExpanded()) break;
                    return false;
                }
                // Opcode 2 ends the walk unconditionally once finish() returns.
                case 2: {
                    flagAccessors.finish();
                    return false;
                }
                case 3: {
                    if (!flagAccessors.isJustified()) break;
                    return false;
                }
                case 4: {
                    if (!flagAccessors.isUnique()) break;
                    return false;
                }
                case 5: {
                    if (!flagAccessors.isOpen()) break;
                    return false;
                }
                case 6: {
                    if (!flagAccessors.isFixed()) break;
                    return false;
                }
                case 7: {
                    if (!flagAccessors.isQuoted()) break;
                    return false;
                }
                case 8: {
                    if (!flagAccessors.isWritable()) break;
                    return false;
                }
                case 9: {
                    if (!flagAccessors.isKeepNext()) break;
                    return false;
                }
                case 10: {
                    if (!flagAccessors.isExtended()) break;
                    return false;
                }
                case 11: {
                    if (!flagAccessors.isBold()) break;
                    return false;
                }
                case 12: {
                    if (!flagAccessors.isLinked()) break;
                    return false;
                }
                case 13: {
                    if (!flagAccessors.isMarked()) break;
                    return false;
                }
                case 14: {
                    if (!flagAccessors.isUnderlined()) break;
                    return false;
                }
                case 15: {
                    if (!flagAccessors.isCompact()) break;
                    return false;
                }
                case 16: {
                    if (!flagAccessors.isItalic()) break;
                    return false;
                }
                case 17: {
                    if (!flagAccessors.isGrouped()) break;
                    return false;
                }
                case 18: {
                    if (!flagAccessors.isHidden()) break;
                    return false;
                }
                case 19: {
                    if (!flagAccessors.isFloating()) break;
                    return false;
                }
                case 20: {
                    if (!flagAccessors.isDirty()) break;
                    return false;
                }
                case 21: {
                    if (!flagAccessors.isCollapsed()) break;
                    return false;
                }
                case 22: {
                    if (!flagAccessors.isVisible()) break;
                    return false;
                }
                case 23: {
                    if (!flagAccessors.isAuto()) break;
                    return false;
                }
                case 24: {
                    if (!flagAccessors.isGlobal()) break;
                    return false;
                }
                case 25: {
                    if (!flagAccessors.isDefault()) break;
                    return false;
                }
                case 28: {
                    if (!flagAccessors.isMirrored()) break;
                    return false;
                }
                case 29: {
                    if (!flagAccessors.isPrinted()) break;
                    return false;
                }
                case 30: {
                    if (!flagAccessors.isWeighted()) break;
                    return false;
                }
                case 31: {
                    if (!flagAccessors.isZeroWidth()) break;
                    return false;
                }
                case 32:
                case 64:
                case 96: {
                    if (!flagAccessors.isDeleted()) break;
                    return false;
                }
                case 33:
                case 65:
                case 97: {
                    if (!flagAccessors.isEmbedded()) break;
                    return false;
                }
                case 34:
                case 66:
                case 98: {
                    if (!flagAccessors.isLeading()) break;
                    return false;
                }
                case 35:
                case 67:
                case 99: {
                    if (!flagAccessors.isTrailing()) break;
                    return false;
                }
                case 36:
                case 68:
                case 100: {
                    if (!flagAccessors.isLocked()) break;
                    return false;
                }
                case 37:
                case 69:
                case 101: {
                    if (!flagAccessors.isOutline()) break;
                    return false;
                }
                case 38:
                case 70:
                case 102: {
                    if (!flagAccessors.isUnused()) break;
                    return false;
                }
                case 39:
                case 71:
                case 103: {
                    if (!flagAccessors.isCurrent()) break;
                    return false;
                }
                case 40:
                case 72:
                case 104: {
                    if (!flagAccessors.isBlankLine()) break;
                    return false;
                }
                case 41:
                case 73:
                case 105: {
                    if (!flagAccessors.isRequired()) break;
                    return false;
                }
                case 42:
                case 74:
                case 106: {
                    if (!flagAccessors.isSummary()) break;
                    return false;
                }
                case 43:
                case 75:
                case 107: {
                    if (!flagAccessors.isPrimary()) break;
                    return false;
                }
                case 44:
                case 76:
                case 108: {
                    if (!flagAccessors.isMultiline()) break;
                    return false;
                }
                case 45:
                case 77:
                case 109: {
                    if (!flagAccessors.isWrapped()) break;
                    return false;
                }
                case 46:
                case 78:
                case 110: {
                    if (!flagAccessors.isInline()) break;
                    return false;
                }
                case 47:
                case 79:
                case 111: {
                    if (!flagAccessors.isPreview()) break;
                    return false;
                }
                case 57:
                case 89:
                case 121: {
                    if (!flagAccessors.isDirectional()) break;
                    return false;
                }
                case 58:
                case 90:
                case 122: {
                    if (!flagAccessors.isVertical()) break;
                    return false;
                }
                case 59:
                case 91:
                case 123: {
                    if (!flagAccessors.isArrow()) break;
                    return false;
                }
                case 60:
                case 92:
                case 124: {
                    if (!flagAccessors.isOrigin()) break;
                    return false;
                }
                case 61:
                case 93:
                case 125: {
                    if (!flagAccessors.isReadOnly()) break;
                    return false;
                }
                // Bytes with no case, such as 26, 27 or 48, land here; isOptional returning true
                // is the only way accept returns true.
                default: {
                    if (!flagAccessors.isOptional()) break;
                    return true;
                }
            }
        }
        return false;
    }
}
