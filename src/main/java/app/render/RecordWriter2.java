/*
 * Turns workbook formatting and name data into records written through a TaggedWrapper. writeXf
 * packs a CellFormat's font, fill, border, alignment, rotation, flag and indent settings into the
 * byte array of a DirectoryEntryBuilder and writes it. Along the way it gathers a keyed set of
 * extra values, such as colors that did not resolve to indexes, a gradient state, an indent above
 * 15, and mode and color settings, into an OverrideMap saved in the caller's map under the
 * format's position. writeNames emits one BinaryRecord per defined name, plus a hand-built extra
 * record for each name with a comment. writeTables flattens the externSheets entries into one
 * ListRecord. The instance methods read the Workbook2 taken from the TextDocument at construction.
 */
package app.render;

import app.util.ByteUtil;
import app.util.ListUtil;
import app.text.StringUtil;
import java.util.ArrayList;
import java.util.HashMap;
import pdf.lookup.StringIndex;

public final class RecordWriter2 {
    public static final StringIndex styleNames;
    public TextDocument book;
    public Workbook2 sheet;
    /**
     * Sheet count read once in the constructor; it is not refreshed if the workbook changes later.
     */
    public final int childCount;
    public WorkbookHandle context;

    static {
        styleNames = new StringIndex(
                new String[] {
                        "Normal", "Comma", "Currency", "Percent", "Comma [0]",
                        "Currency [0]"
                });
    }

    /**
     * Reads book from pObject and calls count() on it, so pObject and its book must be non-null
     * when this runs.
     */
    public RecordWriter2(TextDocument pObject, WorkbookHandle view) {
        this.book = pObject;
        this.sheet = pObject.book;
        this.childCount = sheet.count();
        this.context = view;
    }

    /**
     * Every step edits directoryEntry.data in place after initDefaults, and most use OR or masked
     * writes, so they depend on that reset and on running in this order; bytes 4, 17, 18 and 19
     * are touched more than once.
     */
    public static void writeXf(CellFormat format, int i, DirectoryEntryBuilder directoryEntry,
                               TaggedWrapper writer, HashMap overrideMap) {
        directoryEntry.initDefaults();
        CellName formatName = format.getFont();

        // The font index goes to bytes 0-1 only when its low 16 bits are nonzero; for example
        // 0x10000 is skipped and the default bytes stay.
        if ((formatName.index & 0xFFFF) != 0)
            System.arraycopy(ByteUtil.toShortBytes(formatName.index), 0, directoryEntry.data, 0, 2);

        // Keyed extra values for this format; they are added to overrideMap at the end only if at
        // least one was put.
        OverrideMap overrides = new OverrideMap();

        boolean bg_pattern_written = false;

        // Without shrink-to-fit, byte 9 is the complement of dirtyFlags with the low two bits
        // cleared, e.g. 0x0F gives ~0x0F & 0xFC = 0xF0; otherwise dirtyFlags is copied as is.
        if (!format.isShrinkToFit()) {
            directoryEntry.data[9] = (byte) (~(format.dirtyFlags & 0xff) & 0xfc);
        } else {
            directoryEntry.data[9] = format.dirtyFlags;
        }

        if (format.isShrinkToFit()) {
            directoryEntry.data[4] = 1;
            directoryEntry.data[5] = 0;

            // Add parent Index
            if (format.parentIndex != 0) {
                // The parent index is shifted up four bits with bit 0 set, e.g. 3 gives 0x31; a
                // result whose low 16 bits equal 65521 (parentIndex 0xFFF) is not written, so
                // bytes 4-5 keep 1 and 0.
                int num = ((format.parentIndex << 4) + 1);
                if ((num & 0xFFFF) != 65521) {

                    System.arraycopy(ByteUtil.toShortBytes(num), 0, directoryEntry.data, 4, 2);
                }
            }
        } else {
            directoryEntry.data[4] = (byte) (0xf5); // Default: 0xFFF5
            directoryEntry.data[5] = (byte) (0xFF);
        }

        // Fill Colors
        if (format.hasFillColors()) {
            // Fill-color path: byte 17 becomes 4, decodeEnd yields the index for byte 18 and sets
            // skip[0] when key 4 is not needed, and a gradient state built from both colors is
            // always stored under key 6.
            directoryEntry.data[17] = (byte) 4;
            boolean[] skip = new boolean[]{ false };
            int num = DirectoryEntryBuilder.decodeEnd(format, skip);
            if (!skip[0]) {
                overrides.put(4, format.backgroundColor); // Pattern Background Color
            }
            directoryEntry.data[18] = (directoryEntry.data[18] &= (byte) (0x80));// keeps only the top bit, then adds the color index
            directoryEntry.data[18] |= (byte) num;

            // Gradient Pattern Writing
            MotionState gradState = new MotionState(null, null);
            gradState.setupKeyframes(format.backgroundColor, format.foregroundColor, format.getFillPatternType(), format.getGradientType());
            overrides.put(6, gradState);

        } else {
            // The foreground pattern color is handled only for a non-default foreground color and
            // a nonzero pattern.
            if ((!ByteUtil.isDefault(format.getForegroundColor())) && format.fillPattern != 0) {

                boolean[] skipColorBlock = {false};

                // Pattern foreground color
                int colorBlock;
                // The flag starts true, so pattern 1 (fixed block 0x40) never stores key 5 and
                // marks the background as written; other patterns let resolveIndex decide.
                skipColorBlock[0] = true;
                if (format.fillPattern == 0) {
                    colorBlock = 0x41;
                } else if (format.fillPattern == 1) {
                    colorBlock = 0x40;
                } else {
                    colorBlock = format.foregroundColor.resolveIndex(format.owner, 0x41, true, skipColorBlock);
                }
                bg_pattern_written = skipColorBlock[0];
                if (!skipColorBlock[0]) {
                    overrides.put(5, format.foregroundColor); // Pattern Foreground Color
                }

                // A value of -1 leaves bytes 17-19 unchanged here. Otherwise bit 0 of the index
                // goes to the top bit of byte 18 and the rest to byte 19; e.g. 0x41 sets bit 7 of
                // byte 18 and makes byte 19 0x20.
                if (colorBlock != -1) {
                    int n = (format.fillPattern << 2);
                    directoryEntry.data[17] = (byte) (n);
                    if ((colorBlock & 1) == 1) {
                        directoryEntry.data[18] |= (byte) (0x80);
                    } else {
                        directoryEntry.data[18] &= (byte) (0x7F);
                    }
                    directoryEntry.data[19] = (byte) (colorBlock >> 1);
                }
            }


            // Normal Fill
            if (format.fillPattern != 0) {

                // Byte 17 is rewritten with the pattern, and byte 18's top bit, possibly set by
                // the foreground step, is kept while the background index is ORed into its low
                // bits.
                directoryEntry.data[17] = (byte) (format.fillPattern << 2);

                // Seeded with the foreground result, so key 4 is stored only if decodeEnd leaves
                // the flag false.
                boolean[] skipColorBlock = {bg_pattern_written};
                int colorBlock = DirectoryEntryBuilder.decodeEnd(format, skipColorBlock);

                if (!skipColorBlock[0]) {
                    overrides.put(4, format.backgroundColor); // Pattern Background Color
                }

                directoryEntry.data[18] &= (byte) (0x80);
                directoryEntry.data[18] |= (byte) (colorBlock);

            }
        }

        // Style bit 64 is ORed into byte 19 after the foreground index was stored there, so it
        // adds to those bits rather than replacing them.
        if ((format.styleFlags & 64) != 0) {
            final byte[] bArr = directoryEntry.data;
            bArr[19] = (byte) (bArr[19] | 64);
        }

        // Border Direction
        boolean[] isValid = {false};
        // The isValid array declared just above serves all five border checks and is not reset
        // between them; each check reads what decodeStart left in it.
        ColorValue bottomColor = null;
        ColorValue topColor = null;
        ColorValue rightColor = null;
        ColorValue leftColor = null;

        // Bottom Cell Border
        bottomColor = format.getBorders().getSide(1).pen;
        // Side codes 1, 2, 4 and 8 are bottom, top, left and right; a side with state 0 adds no
        // color bits and no override.
        if (format.getBorders().getSide(1).state != 0) {
            int edgeType = DirectoryEntryBuilder.decodeStart(format, bottomColor, isValid);
            if (!isValid[0]) {
                overrides.put(9, bottomColor);
            }
            directoryEntry.data[12] |= (byte) (edgeType);
        }


        // Top Cell Border
        topColor = format.getBorders().getSide(2).pen;
        if (format.getBorders().getSide(2).state != 0) {
            int edgeType = DirectoryEntryBuilder.decodeStart(format, topColor, isValid);
            if (!isValid[0]) {
                overrides.put(10, topColor);
            }
            // The top border color splits across bytes: bit 0 goes to the top bit of byte 12 and
            // the rest, shifted, into byte 13; e.g. 0x41 sets bit 7 of byte 12 and ORs 0x20 into
            // byte 13.
            byte shiftedType = (byte) (edgeType >> 1);

            if ((edgeType & 1) == 0) {
                directoryEntry.data[12] &= (byte) (0x7F);
            } else {
                directoryEntry.data[12] |= (byte) (0x80);
            }
            byte[] bArr2 = directoryEntry.data;
            bArr2[13] = (byte) (bArr2[13] | shiftedType);
        }


        // Left Cell Border
        leftColor = format.getBorders().getSide(4).pen;
        if (format.getBorders().getSide(4).state != 0) {
            int edgeType = DirectoryEntryBuilder.decodeStart(format, leftColor, isValid);
            if (!isValid[0]) {
                overrides.put(7, leftColor);
            }
            byte[] bArr = directoryEntry.data;
            bArr[14] = (byte) (bArr[14] | edgeType);
        }
        // Right Cell Border
        rightColor = format.getBorders().getSide(8).pen;
        if (format.getBorders().getSide(8).state != 0) {
            int num = DirectoryEntryBuilder.decodeStart(format, rightColor, isValid);
            if (!isValid[0]) {
                overrides.put(8, rightColor);
            }

            // Same split as the top border, one byte later: bit 0 goes to the top of byte 14 and
            // the rest into byte 15.
            if ((num & 1) == 0) {
                directoryEntry.data[14] = (byte) (directoryEntry.data[14] &= (byte) (0x7F));
            } else {
                directoryEntry.data[14] = (byte) (directoryEntry.data[14] |= (byte) (0x80));
            }

            byte shiftedType = (byte) (num >> 1);
            directoryEntry.data[15] |= shiftedType;
        }

        // Diagonal Border
        ColorValue cellColor = format.getBorders().getColor();
        // The diagonal color is written when sides[2] or sides[1] has a nonzero state; these array
        // slots are read directly, not through getSide.
        boolean diagCondition = (format.getBorders().sides[2].state != 0) ? true : format.getBorders().sides[1].state != 0;
        if (diagCondition) {
            int edgeType = DirectoryEntryBuilder.decodeStart(format, cellColor, isValid);
            if (!isValid[0]) {
                overrides.put(11, cellColor);
            }
            // The low two bits of the color go to bits 6-7 of byte 15 and the rest, shifted down
            // two, into byte 16; e.g. 45 (0x2D) gives 0x40 in byte 15 and 0x0B in byte 16.
            byte shiftedType = (byte) ((edgeType & 3) << 6);
            if (shiftedType != 0) {
                directoryEntry.data[15] |= shiftedType;
            }

            edgeType = (edgeType & 0xFFFC);
            directoryEntry.data[16] |= (byte) (edgeType >> 2);
        }

        // Default Border Modifiers
        CellBorders cellBorder = format.getBorders();

        // Border states are packed as nibbles: side 1 low and side 2 high in byte 10, side 4 low
        // and side 8 high in byte 11; e.g. state 2 on side 2 ORs 0x20 into byte 10.
        if (cellBorder.getSide(1).state != 0) {
            directoryEntry.data[10] |= cellBorder.getSide(1).state;
        }
        if (cellBorder.getSide(2).state != 0) {
            directoryEntry.data[10] |= (cellBorder.getSide(2).state << 4);
        }

        if (cellBorder.getSide(4).state != 0) {
            directoryEntry.data[11] |= cellBorder.getSide(4).state;
        }
        if (cellBorder.getSide(8).state != 0) {
            directoryEntry.data[11] |= (cellBorder.getSide(8).state << 4);
        }

        // Diagonal border style and direction
        int diagDirectionType = 0;
        boolean diagDirectionBit = true;
        // Uses sides[2]'s state when nonzero, otherwise sides[1]'s; if both are zero, the diagonal
        // style and direction are left unwritten.
        if ((format.getBorders().sides[2].state == 0)) {
            if (format.getBorders().sides[1].state == 0) {
                diagDirectionBit = false;
            }
            if (diagDirectionBit) {
                diagDirectionType = format.getBorders().sides[1].state;
            }
        } else {
            diagDirectionType = format.getBorders().sides[2].state;
        }
        if (diagDirectionType != 0) {
            // Shifting by five puts state bits 0-2 at bits 5-7 of byte 16 and bit 3 at bit 8,
            // which goes to bit 0 of byte 17; e.g. state 9 gives 0x120, so byte 16 gets 0x20 ORed
            // in and bit 0 of byte 17 is set.
            diagDirectionType = (diagDirectionType << 5);
            directoryEntry.data[16] |= (byte) (diagDirectionType);
            if ((diagDirectionType & (1 << 8)) == 0) {
                directoryEntry.data[17] &= (byte) (0xFE);
            } else {
                directoryEntry.data[17] |= (byte) (0x01);
            }
            // Only the low two bits of the diagonal direction survive the shift into bits 6-7 of
            // byte 13; e.g. 3 gives 0xC0.
            directoryEntry.data[13] |= (byte) ((format.getBorders().getDiagonalDirection() & 0xFF) << 6);
        }

        // Horizontal Alignment
        switch (format.getHorizontalAlignment()) { // Note: Masked
            // Each known code clears the low three bits of byte 6 and sets its own value, e.g.
            // code 2 gives 0x06; code 4 falls into the empty default after its write, and unknown
            // codes leave byte 6 unchanged.
            case 1:
                directoryEntry.data[6] = (byte) ((directoryEntry.data[6] &= (byte) (0xF8)) | 0x02);
                break;
            case 5:
                directoryEntry.data[6] = (byte) ((directoryEntry.data[6] &= (byte) (0xF8)) | (byte) 0x00);
                break;
            case 2:
                directoryEntry.data[6] = (byte) ((directoryEntry.data[6] &= (byte) (0xF8)) | (byte) 0x06);
                break;
            case 6:
                directoryEntry.data[6] = (byte) ((directoryEntry.data[6] &= (byte) (0xF8)) | (byte) 0x05);
                break;
            case 7:
                directoryEntry.data[6] = (byte) ((directoryEntry.data[6] &= (byte) (0xF8)) | (byte) 0x01);
                break;
            case 8:
                directoryEntry.data[6] = (byte) ((directoryEntry.data[6] &= (byte) (0xF8)) | (byte) 0x03);
                break;
            case 3:
                directoryEntry.data[6] = (byte) ((directoryEntry.data[6] &= (byte) (0xF8)) | (byte) 0x07);
                break;
            case 4:
                directoryEntry.data[6] = (byte) ((directoryEntry.data[6] &= (byte) (0xF8)) | (byte) 0x04);
            default:
        }

        // Vertical Alignment
        switch (format.getVerticalAlignment()) { // Note: Masked
            // Known codes clear bits 4-6 of byte 6 (mask 0x8F) and set one value there, e.g. 6
            // gives 0x30; code 9 only clears, and other codes change nothing.
            case 0:
                directoryEntry.data[6] = (byte) ((directoryEntry.data[6] &= (byte) (0x8F)) | (byte) 0x20);
                break;
            case 1:
                directoryEntry.data[6] = (byte) ((directoryEntry.data[6] &= (byte) (0x8F)) | (byte) 0x10);
                break;
            case 6:
                directoryEntry.data[6] = (byte) ((directoryEntry.data[6] &= (byte) (0x8F)) | (byte) 0x30);
                break;
            case 3:
                directoryEntry.data[6] = (byte) ((directoryEntry.data[6] &= (byte) (0x8F)) | (byte) 0x40);
                break;
            case 9:
                directoryEntry.data[6] = (byte) ((directoryEntry.data[6] &= (byte) (0x8F)) | (byte) 0x00);
                break;
            default:
                break;
        }

        //Text Direction
        if (format.getTextDirection() != 0) {
            // Direction 1 sets bit 0x40 of byte 8; any other nonzero value sets 0x80.
            if (format.getTextDirection() == 1) {
                directoryEntry.data[8] |= (byte) (0x40);
            } else {
                directoryEntry.data[8] |= (byte) (0x80);
            }
        }

        // Number Format
        if (format.numberFormatId != -1)
            System.arraycopy(ByteUtil.toShortBytes(format.numberFormatId), 0, directoryEntry.data, 2, 2);

        // Justify Logic
        if (format.isJustifyLast()) {
            // Bit 0x08 of byte 6 lies outside both alignment masks, so the alignment writes above
            // never clear it.
            directoryEntry.data[6] |= (byte) (0x08);
        }

        // Rotation
        if (format.rotation >= 0) {
            // A negative rotation is stored as 90 minus it, e.g. -30 becomes 120; nonnegative
            // values are stored directly, truncated to a byte.
            directoryEntry.data[7] = (byte) (format.rotation);
        } else {
            directoryEntry.data[7] = (byte) (90 - format.rotation);
        }

        if (!format.isHidden()) {
            final byte[] bArr31 = directoryEntry.data;
            // Clears bit 0 of byte 4, which the shrink-to-fit branch may have set; e.g. byte 4 = 1
            // with parentIndex 0 becomes 0.
            bArr31[4] = (byte) (bArr31[4] & 0xFE);
        }

        // Quote prefix
        if (format.isQuotePrefixed()) {
            directoryEntry.data[4] |= (byte) (0x02);
        }
        // Hidden flag
        if (format.checkHiddenBit()) {
            byte[] bArr = directoryEntry.data;
            bArr[4] = (byte) (bArr[4] | 0x08);
        }
        // Wrap Text
        if (format.isWrapText()) {
            directoryEntry.data[8] |= (byte) (0x10);
        }

        // Indent
        if (format.getIndent() != 0) {
            // The low nibble of byte 8 is cleared before the indent goes in, while wrap text's
            // 0x10 sits above it and is kept. Indents above 15 saturate to 0x0F and the full value
            // is stored under key 15; e.g. 20 gives nibble 15 and override 20.
            directoryEntry.data[8] &= (byte) (0xF0);
            if (format.getIndent() > 15) {
                directoryEntry.data[8] |= (byte) (0x0F);
                overrides.put(15, (short) format.getIndent());
            } else {
                directoryEntry.data[8] |= (byte) (format.getIndent());
            }
        }
        // Set after every other write to byte 17, so bit 0x02 is present in each record.
        directoryEntry.data[17] |= (byte) (0x02);


        final Byte tempByteHolder12;

        // The record is written before the override entries 13 and 14 are added, so those entries
        // only reach overrideMap.
        directoryEntry.writeTo(writer);

        // Key 14 is stored only for flag 40 with mode 1 or 2; other modes add nothing.
        if (formatName.hasFlag(40)) {
            if (formatName.getMode() == 2) {
                tempByteHolder12 = (byte) 2;
                overrides.put(14, tempByteHolder12);
            } else if (formatName.getMode() == 1) {
                tempByteHolder12 = (byte) 1;
                overrides.put(14, tempByteHolder12);
            }
        }

        boolean style_set = false;
        // Color types 0, 1 and 3 count as set, and type 4 never does, so it always stores key 13;
        // other types ask resolveIndex, with the flag preset true.
        int styleCheck = formatName.getColor().getType();
        if (styleCheck == 0 || styleCheck == 1 || styleCheck == 3) {
            style_set = true;
        } else if (styleCheck != 4) {
            boolean[] styleFound = {true};
            formatName.resolveIndex(styleFound);
            style_set = styleFound[0];
        }

        if (!style_set) {
            overrides.put(13, formatName.getColor());
        }
        if (overrides.size() != 0) {
            // The raw map replaces any earlier entry stored under the same i.
            overrideMap.put(i, overrides);
        }
    }

    public final void writeBookInfo(final TaggedWrapper outputRecord) {
    }

    /**
     * Every defined name gets a BinaryRecord; a second record follows only when its comment is
     * non-empty.
     */
    public final void writeNames(final TaggedWrapper writer) {
        final int autoFilterCount = sheet.definedNames.size();

        for (int i = 0; i < autoFilterCount; ++i) {
            final NameEntry entry = sheet.definedNames.getEntry(i);
            BinaryRecord record = (new BinaryRecord(entry));
            record.writeTo(writer);
            if (!StringUtil.isEmpty(entry.comment)) {
                HeaderFooter nameRecord = new HeaderFooter(0x01);

                String sourceRange = entry.blob.name;
                String definedName = entry.comment;

                // The length is 16 header bytes plus two flag bytes plus both encoded strings,
                // e.g. two 2-byte strings give 22; bytes 2-11 stay zero from the new array.
                nameRecord.length = (short) 16;

                byte[] sourceRangeBytes = AttributeReader.toBytes(sourceRange);
                int lastRecord = sourceRangeBytes.length;
                byte[] namedBytes = AttributeReader.toBytes(definedName);
                nameRecord.length = (short) (nameRecord.length + 2 + lastRecord + namedBytes.length);
                nameRecord.data = new byte[nameRecord.length];
                nameRecord.data[0] = (byte) 0x94;
                nameRecord.data[1] = '\b';


                // Bytes 12-15 hold the character counts of both strings, not their encoded byte
                // counts.
                System.arraycopy(ByteUtil.toShortBytes(sourceRange.length()), 0, nameRecord.data, 12, 2);
                System.arraycopy(ByteUtil.toShortBytes(definedName.length()), 0, nameRecord.data, 14, 2);


                // Each string's flag byte is 0 when its encoded length equals its character count
                // and 1 otherwise; the source flag is byte 16 with its bytes from 17, and the
                // comment's flag and bytes follow directly.
                if (sourceRangeBytes.length == sourceRange.length()) {
                    nameRecord.data[16] = 0;
                } else {
                    nameRecord.data[16] = 1;
                }

                System.arraycopy(sourceRangeBytes, 0, nameRecord.data, 17, sourceRangeBytes.length);

                int start = 17 + sourceRangeBytes.length;

                if (namedBytes.length == definedName.length()) {
                    nameRecord.data[start++] = 0;
                } else {
                    nameRecord.data[start++] = 1;
                }
                System.arraycopy(namedBytes, 0, nameRecord.data, start, namedBytes.length);
                nameRecord.writeTo(writer);
            }
        }

    }

    public final void writeTables(final TaggedWrapper recordWriter) {
        ListRecord listRecord = new ListRecord();

        BaseList tables = this.sheet.externSheets;

        ArrayList items = listRecord.items;

        // Each entry adds three values in the order linkIndex, firstSheet, lastSheet; an empty
        // list still writes a ListRecord with no items.
        for (int i = 0; i < tables.size(); i++) {
            Entry item = (Entry) tables.items.get(i);
            ListUtil.add(item.linkIndex, items);
            ListUtil.add(item.firstSheet, items);
            ListUtil.add(item.lastSheet, items);
        }
        listRecord.writeTo(recordWriter);
    }

}
