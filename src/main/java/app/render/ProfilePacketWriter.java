/*
 * Writes the workbook's style data as a stream of binary records, opened by an empty 278 record
 * and closed by an empty 279 record. Sections follow in a fixed order: shared names, fonts, fills,
 * borders, two format lists, named styles and conditional rules. Each is emitted only when
 * non-empty, as a begin record carrying a 4-byte count, one record per entry, and an empty end
 * record. A palette block is always written. Style lists come from the Workbook, while names,
 * fonts, rules and palette come from its document's book.
 */
package app.render;

import app.util.ByteUtil;
import app.bytes.ByteWriter;
import app.io.ByteStream;
import app.math.BoundsMath;
import app.util.AppUtils;

import java.util.ArrayList;

public final class ProfilePacketWriter extends ContentWriter {
    /**
     * Source of the fill, border, format and named-style lists.
     */
    public Workbook profile;
    /**
     * Taken from the workbook once in the constructor. Its book supplies names, fonts, rules and
     * palette, and it is passed to the color-writing helpers.
     */
    public TextDocument context;

    public ProfilePacketWriter(Workbook workbook) {
        this.profile = workbook;
        this.context = workbook.document;
    }

    @Override
    public final void writeBody() {
        byte[] startMarker = new byte[8];
        WorkbookUtils.writeEmptyRecord(startMarker, 0, 278, 1, this.buffer, startMarker, 0);
        ArrayList nameEntries = this.context.book.sharedNameEntries;
        if (nameEntries.size() != 0) {
            byte[] countBytes = ByteUtil.intToBytes(nameEntries.size());
            ByteStream stream = this.buffer;
            byte[] bArr = new byte[8];
            // The record id 615 is encoded as a varint at offset 0 and the payload length 4 as a
            // varint right after it. Only the bytes the two varints used are written, and the
            // 4-byte count then follows as the payload. Every later section opens the same way
            // with its own id.
            stream.write(bArr, 0, BinaryRecord2.writeVarint(bArr, BinaryRecord2.writeVarint(bArr, 0, 615), 4));
            stream.write(countBytes, 0, 4);
            for (int i2 = 0; i2 < nameEntries.size(); i2++) {
                NameEntry entry = (NameEntry) nameEntries.get(i2);
                NameRecord nameRecord = new NameRecord(5);
                int index = entry.getIndex();
                String c = entry.getText();
                nameRecord.data = new byte[BoundsMath.byteLength(c, 2, 6)];
                // Only the first two bytes of the index's encoding are kept; the name text follows
                // from offset 2.
                System.arraycopy(ByteUtil.intToBytes(index), 0, nameRecord.data, 0, 2);
                ByteWriter.writeChars(2, c, nameRecord.data);
                nameRecord.writeTo(this.buffer);
            }
            byte[] endMarker = new byte[8];
            WorkbookUtils.writeEmptyRecord(endMarker, 0, 616, 1, this.buffer, endMarker, 0);
        }
        FontTable fonts = this.context.book.fontTable;
        if (fonts.count() != 0) {
            byte[] countBytes = ByteUtil.intToBytes(fonts.count());
            ByteStream stream = this.buffer;
            byte[] bArr = new byte[8];
            stream.write(bArr, 0, BinaryRecord2.writeVarint(bArr, BinaryRecord2.writeVarint(bArr, 0, 611), 4));
            stream.write(countBytes, 0, 4);
            // The font table is walked as CellName entries, producing one record per font.
            for (CellName name : (Iterable<CellName>) fonts) {
                StringRecord2 stringVar = new StringRecord2(3);
                TextDocument document = this.context;
                // The buffer holds two bytes per name character plus 25. For example, a
                // 5-character name gives 35 bytes, with the name written from offset 21.
                stringVar.data = new byte[name.getName().length() * 2 + 25];
                System.arraycopy(ByteUtil.intToBytes(name.size), 0, stringVar.data, 0, 2);
                // Italic adds 2 and strikeout adds 8, so an italic struck-out font stores 10 in
                // bytes 2-3.
                int i3 = name.isItalic() ? 2 : 0;
                if (name.isStrikeout()) {
                    i3 |= 8;
                }
                System.arraycopy(ByteUtil.intToBytes(i3), 0, stringVar.data, 2, 2);
                System.arraycopy(ByteUtil.intToBytes(name.weight), 0, stringVar.data, 4, 2);
                // The fixed layout after the flags is weight at 4, escapement at 6, mapped
                // underline at 8, family at 9, charset at 10, color at 12 and scheme at 20. Bytes
                // such as 7 and 11 stay zero.
                stringVar.data[6] = name.getEscapement();
                stringVar.data[8] = (byte) BuiltinStyles.mapBorderStyle(name.getUnderline());
                byte[] bArr2 = stringVar.data;
                bArr2[9] = (byte) name.getFamily();
                bArr2[10] = (byte) name.charset;
                BinaryRecord2.writeCellValue(bArr2, 12, name.getColor(), 64, document);
                stringVar.data[20] = BuiltinStyles.parseFontScheme(name.getScheme());
                ByteWriter.writeChars(21, name.getName(), stringVar.data);
                stringVar.writeTo(this.buffer);
            }
            byte[] endMarker = new byte[8];
            WorkbookUtils.writeEmptyRecord(endMarker, 0, 612, 1, this.buffer, endMarker, 0);
        }
        ArrayList arrayList = this.profile.styles.fills;
        if (arrayList.size() != 0) {
            byte[] countBytes = ByteUtil.intToBytes(arrayList.size());
            ByteStream stream = this.buffer;
            byte[] bArr = new byte[8];
            stream.write(bArr, 0, BinaryRecord2.writeVarint(bArr, BinaryRecord2.writeVarint(bArr, 0, 603), 4));
            stream.write(countBytes, 0, 4);
            for (FillFactory fill : (ArrayList<FillFactory>) arrayList) {
                FillRecord fillRecord = new FillRecord(this.context);
                ShapeGeometry geometry = fill.gradientFill;
                int i = 68;
                if (geometry != null) {
                    // Gradients add 16 bytes per stop, 8 for the color and 8 for the position. For
                    // example, 2 segments give 68 + 32 = 100 bytes, with stops at 68 and 84.
                    i = 68 + geometry.segments.length * 16;
                }
                byte[] bytes = new byte[i];
                fillRecord.data = bytes;
                if (geometry != null) {
                    bytes[0] = 40;
                    bytes[5] = 64;
                    bytes[13] = 64;
                    // Set to 1 only when the label equals "path". Calling equals on the literal
                    // means a null label yields 0 instead of throwing.
                    bytes[20] = (byte) ("path".equals(geometry.label) ? 1 : 0);
                    // Five doubles fill offsets 24 to 63 in the order kind, left, top, right,
                    // bottom, and the stop count goes at 64.
                    System.arraycopy(ByteUtil.doubleToBytes(geometry.kind), 0, fillRecord.data, 24, 8);
                    System.arraycopy(ByteUtil.doubleToBytes(geometry.left), 0, fillRecord.data, 32, 8);
                    System.arraycopy(ByteUtil.doubleToBytes(geometry.top), 0, fillRecord.data, 40, 8);
                    System.arraycopy(ByteUtil.doubleToBytes(geometry.right), 0, fillRecord.data, 48, 8);
                    System.arraycopy(ByteUtil.doubleToBytes(geometry.bottom), 0, fillRecord.data, 56, 8);
                    int length = geometry.segments.length;
                    System.arraycopy(ByteUtil.intToBytes(length), 0, fillRecord.data, 64, 4);
                    int offset = 68;
                    // values is read at the same index as segments, so it must be at least as
                    // long.
                    for (int i4 = 0; i4 < length; i4++) {
                        BinaryRecord2.writeCellValue(fillRecord.data, offset, geometry.segments[i4], 64, fillRecord.document);
                        int valueOffset = offset + 8;
                        System.arraycopy(ByteUtil.doubleToBytes(geometry.values[i4]), 0, fillRecord.data, valueOffset, 8);
                        offset = valueOffset + 8;
                    }
                } else {
                    // Pattern fills keep the base 68 bytes: the mapped pattern type goes at offset
                    // 0 and colors at 4 and 12, with unused bytes left zero.
                    System.arraycopy(ByteUtil.intToBytes(BuiltinStyles.mapAlignment(ValueHelpers.patternIndex((String) fill.patternFill.target))), 0, fillRecord.data, 0, 4);
                    // A "none" pattern writes no colors, and pattern index 1 writes only the color
                    // at offset 4.
                    if (!"none".equals((String) fill.patternFill.target)) {
                        BinaryRecord2.writeCellValue(fillRecord.data, 4, (ColorValue) fill.patternFill.callback, 64, fillRecord.document);
                        if (ValueHelpers.patternIndex((String) fill.patternFill.target) != 1) {
                            BinaryRecord2.writeCellValue(fillRecord.data, 12, (ColorValue) fill.patternFill.listener, 64, fillRecord.document);
                        }
                    }
                }
                fillRecord.writeTo(this.buffer);
            }
            byte[] endMarker = new byte[8];
            WorkbookUtils.writeEmptyRecord(endMarker, 0, 604, 1, this.buffer, endMarker, 0);
        }
        ArrayList arrayList2 = this.profile.styles.borders;
        if (arrayList2.size() != 0) {
            byte[] countBytes = ByteUtil.intToBytes(arrayList2.size());
            ByteStream stream = this.buffer;
            byte[] bArr = new byte[8];
            stream.write(bArr, 0, BinaryRecord2.writeVarint(bArr, BinaryRecord2.writeVarint(bArr, 0, 613), 4));
            stream.write(countBytes, 0, 4);
            for (StreamHeader header : (ArrayList<StreamHeader>) arrayList2) {
                CellRecord cellRecord = new CellRecord(this.context);
                // Border records are a fixed 51 bytes: one flag byte at 0, then five 10-byte cell
                // slots at 1, 11, 21, 31 and 41.
                cellRecord.data = new byte[51];
                byte[] bArr3 = cellRecord.data;
                // secondEnabled adds 2 and firstEnabled adds 1, so both together store 3.
                int i5 = header.secondEnabled ? 2 : 0;
                if (header.firstEnabled) {
                    i5 |= 1;
                }
                bArr3[0] = (byte) i5;
                cellRecord.writeCell(1, header.flag4Data);
                cellRecord.writeCell(11, header.flag8Data);
                cellRecord.writeCell(21, header.flag1Data);
                cellRecord.writeCell(31, header.flag2Data);
                // The fifth slot is written only when either flag is set; otherwise bytes 41 to 50
                // stay zero.
                if (header.secondEnabled || header.firstEnabled) {
                    cellRecord.writeCell(41, header.data32);
                }
                cellRecord.writeTo(this.buffer);
            }
            byte[] endMarker = new byte[8];
            WorkbookUtils.writeEmptyRecord(endMarker, 0, 614, 1, this.buffer, endMarker, 0);
        }
        ArrayList arrayList3 = this.profile.styles.primaryFormats;
        if (arrayList3.size() != 0) {
            byte[] countBytes = ByteUtil.intToBytes(arrayList3.size());
            ByteStream stream = this.buffer;
            byte[] bArr = new byte[8];
            stream.write(bArr, 0, BinaryRecord2.writeVarint(bArr, BinaryRecord2.writeVarint(bArr, 0, 626), 4));
            stream.write(countBytes, 0, 4);
            for (int i6 = 0; i6 < arrayList3.size(); i6++) {
                PacketConfig formatEntry = (PacketConfig) arrayList3.get(i6);
                // Each format entry is serialized by its own writer, built with a null BoundsMath.
                // The secondary list below repeats this code with ids 617/618 instead of 626/627.
                PacketHeaderWriter2 headerWriter = new PacketHeaderWriter2((BoundsMath) null);
                headerWriter.writeFields(formatEntry);
                headerWriter.writeTo(this.buffer);
            }
            byte[] endMarker = new byte[8];
            WorkbookUtils.writeEmptyRecord(endMarker, 0, 627, 1, this.buffer, endMarker, 0);
        }
        ArrayList arrayList4 = this.profile.styles.secondaryFormats;
        if (arrayList4.size() != 0) {
            byte[] countBytes = ByteUtil.intToBytes(arrayList4.size());
            ByteStream stream = this.buffer;
            byte[] bArr = new byte[8];
            stream.write(bArr, 0, BinaryRecord2.writeVarint(bArr, BinaryRecord2.writeVarint(bArr, 0, 617), 4));
            stream.write(countBytes, 0, 4);
            for (int i7 = 0; i7 < arrayList4.size(); i7++) {
                PacketConfig formatEntry2 = (PacketConfig) arrayList4.get(i7);
                PacketHeaderWriter2 headerWriter2 = new PacketHeaderWriter2((BoundsMath) null);
                headerWriter2.writeFields(formatEntry2);
                headerWriter2.writeTo(this.buffer);
            }
            byte[] endMarker = new byte[8];
            WorkbookUtils.writeEmptyRecord(endMarker, 0, 618, 1, this.buffer, endMarker, 0);
        }
        ArrayList arrayList5 = this.profile.styles.namedStyles;
        if (arrayList5.size() != 0) {
            byte[] countBytes = ByteUtil.intToBytes(arrayList5.size());
            ByteStream stream = this.buffer;
            byte[] bArr = new byte[8];
            stream.write(bArr, 0, BinaryRecord2.writeVarint(bArr, BinaryRecord2.writeVarint(bArr, 0, 619), 4));
            stream.write(countBytes, 0, 4);
            for (int i8 = 0; i8 < arrayList5.size(); i8++) {
                NamedStyle style = (NamedStyle) arrayList5.get(i8);
                StyleRecord styleRecord = new StyleRecord();
                String name2 = style.name;
                styleRecord.data = new byte[BoundsMath.byteLength(name2, 2, 12)];
                // Searches for '_' (code 95). An underscore at index 0 is not treated as a
                // separator.
                int lastIndexOf = name2.lastIndexOf(95);
                // A short numeric suffix after the last underscore is stored separately.
                int suffix;
                if (lastIndexOf != -1 && lastIndexOf != 0) {
                    String substring = name2.substring(lastIndexOf + 1);
                    // The suffix is accepted only when it is under 4 characters, passes the
                    // float-format check and contains no '.'. For example, "Custom_12" gives
                    // suffix 12 and lookup name "Custom", while "Custom_1234" and "Custom_1.5"
                    // keep suffix 0 and the full name.
                    if (name2.length() - lastIndexOf - 1 < 4 && DoubleFormatter.isValidFloatFormat(substring) && substring.indexOf(46) == -1) {
                        suffix = AppUtils.parseIntLenient(substring);
                        name2 = name2.substring(0, lastIndexOf);
                    } else {
                        suffix = 0;
                    }
                } else {
                    suffix = 0;
                }
                int builtinId;
                // The position in BUILTIN_NAMES becomes the builtin id. Positions 0-11 map to
                // themselves, 12-16 map to 15-19, and a name not in the list gives -1.
                switch (BuiltinStyles.BUILTIN_NAMES.indexOf(name2)) {
                    case 0:
                        builtinId = 0;
                        break;
                    case 1:
                        builtinId = 1;
                        break;
                    case 2:
                        builtinId = 2;
                        break;
                    case 3:
                        builtinId = 3;
                        break;
                    case 4:
                        builtinId = 4;
                        break;
                    case 5:
                        builtinId = 5;
                        break;
                    case 6:
                        builtinId = 6;
                        break;
                    case 7:
                        builtinId = 7;
                        break;
                    case 8:
                        builtinId = 8;
                        break;
                    case 9:
                        builtinId = 9;
                        break;
                    case 10:
                        builtinId = 10;
                        break;
                    case 11:
                        builtinId = 11;
                        break;
                    case 12:
                        builtinId = 15;
                        break;
                    case 13:
                        builtinId = 16;
                        break;
                    case 14:
                        builtinId = 17;
                        break;
                    case 15:
                        builtinId = 18;
                        break;
                    case 16:
                        builtinId = 19;
                        break;
                    default:
                        builtinId = -1;
                        break;
                }
                // Layout is a 4-byte style index at 0, builtin flag at 4, builtin id at 6 (written
                // only for builtins), suffix byte at 7 and name from 8.
                System.arraycopy(ByteUtil.intToBytes(style.styleIndex), 0, styleRecord.data, 0, 4);
                int builtinFlag = builtinId != -1 ? 1 : 0;
                byte[] bArr4 = styleRecord.data;
                bArr4[4] = (byte) builtinFlag;
                if (builtinId != -1) {
                    bArr4[6] = (byte) builtinId;
                }
                bArr4[7] = (byte) suffix;
                // Writes the original style.name, suffix included, rather than the trimmed lookup
                // name.
                ByteWriter.writePlainChars(8, style.name, bArr4);
                styleRecord.writeTo(this.buffer);
            }
            byte[] endMarker = new byte[8];
            WorkbookUtils.writeEmptyRecord(endMarker, 0, 620, 1, this.buffer, endMarker, 0);
        }
        ConditionalRuleList ruleList = this.context.book.mainNames;
        int ruleCount = ruleList.count();
        if (ruleCount != 0) {
            byte[] countBytes = ByteUtil.intToBytes(ruleCount);
            ByteStream stream = this.buffer;
            byte[] bArr = new byte[8];
            stream.write(bArr, 0, BinaryRecord2.writeVarint(bArr, BinaryRecord2.writeVarint(bArr, 0, 505), 4));
            stream.write(countBytes, 0, 4);
            for (int i10 = 0; i10 < ruleList.count(); i10++) {
                CellFormat format = ruleList.ruleAt(i10);
                FrameEncoder frameEncoder = new FrameEncoder();
                // Each rule gets a fresh encoder, called with false and the document as context.
                frameEncoder.encode(format, false, this.context);
                frameEncoder.writeTo(this.buffer);
            }
            byte[] endMarker = new byte[8];
            WorkbookUtils.writeEmptyRecord(endMarker, 0, 506, 1, this.buffer, endMarker, 0);
        }
        this.context.book.getClass();
        byte[] marker473 = new byte[8];
        // Records 473 and 565 open the palette block, and 566 and 474 close it around exactly 64
        // entries.
        WorkbookUtils.writeEmptyRecord(marker473, 0, 473, 1, this.buffer, marker473, 0);
        byte[] marker565 = new byte[8];
        WorkbookUtils.writeEmptyRecord(marker565, 0, 565, 1, this.buffer, marker565, 0);
        for (int i11 = 0; i11 < 64; i11++) {
            Color2 color = this.context.book.getPalette().indexToColor(i11);
            // Blue is taken as the low byte of argb; for example, argb 0xFF336699 gives 0x99.
            new PaletteEntryRecord(color.getAlpha(), color.getRed(), color.getGreen(), (byte) (color.argb & 0xff)).writeTo(this.buffer);
        }
        byte[] marker566 = new byte[8];
        WorkbookUtils.writeEmptyRecord(marker566, 0, 566, 1, this.buffer, marker566, 0);
        byte[] marker474 = new byte[8];
        WorkbookUtils.writeEmptyRecord(marker474, 0, 474, 1, this.buffer, marker474, 0);
        byte[] marker279 = new byte[8];
        // Closes the 278 record written at the start of the body.
        WorkbookUtils.writeEmptyRecord(marker279, 0, 279, 1, this.buffer, marker279, 0);
    }

    @Override
    public final int getPriority() {
        return 51;
    }
}
