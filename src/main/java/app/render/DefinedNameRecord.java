/*
 * Builds a type-409 record from a ClassInfo: a 34-byte header followed by one 100-byte slot per
 * CellName. When the source has a primary or secondary value, it also builds companion value
 * records with createValueRecord and stores them in headerRecord and trailerRecord. These are
 * built before the header is written because the header records the trailer's data length.
 * workbook must be set before then, since the string case of createValueRecord hands it to the
 * font-run writer.
 */
package app.render;

import app.util.ByteUtil;
import app.util.MathUtil;

public final class DefinedNameRecord extends BinaryRecord2 {
    public ClassInfo source;
    public TextDocument workbook;
    public BinaryRecord2 trailerRecord;
    public BinaryRecord2 headerRecord;

    public DefinedNameRecord(ClassInfo names, TextDocument workbook)
    {
        recordType = 409;
        source = names;
        this.workbook = workbook;

        if (source.primaryRecord != null)
            headerRecord = createValueRecord(source.primaryRecord);

        if (source.secondaryRecord != null)
            trailerRecord = createValueRecord(source.secondaryRecord);

        // 34 header bytes plus 100 per name, so 3 names give 334 bytes.
        var len = 34;
        if (source.cellNames != null)
            len += source.cellNames.length * 100;

        data = new byte[len];

        var flags = source.flags;


        // Only bits 0 and 1 of superIndex survive, so a superIndex of 7 gives 3.
        var flags2 = source.superIndex & 1;
        if ((source.superIndex & 2) != 0)
            flags2 = flags2 | 2;

        var extraLength = source.version;

        // Bytes 0-3 start at zero and are overwritten with the names block size when there are
        // names.
        System.arraycopy(ByteUtil.intToBytes(0), 0, data, 0, 4);
        System.arraycopy(ByteUtil.intToBytes(flags), 0, data, 4, 4);
        System.arraycopy(ByteUtil.intToBytes(8), 0, data, 8, 2);
        System.arraycopy(ByteUtil.intToBytes(flags2), 0, data, 10, 2);
        System.arraycopy(ByteUtil.intToBytes(extraLength), 0, data, 12, 2);

        // Both helpers write a 4-byte int, but their argument orders differ: writeInt takes
        // (array, offset, value) and putInt takes (offset, value, array).
        MathUtil.writeInt(data, 14, source.width);
        MathUtil.putInt(18, source.height, data);

        // flags is reused. The low bits hold the primary value's type code, the secondary's code
        // is shifted left by 3, and the boolean options take bits 0x40 to 0x2000.
        flags = 0;
        if (source.primaryRecord != null)
            flags |= AccessFlags.typeCode(source.primaryRecord.type);
        if (source.secondaryRecord != null)
            flags |= (AccessFlags.typeCode(source.secondaryRecord.type) << 3);

        if (source.hidden)
            flags |= 0x40;
        if (source.locked)
            flags |= 0x80;
        if (source.printed)
            flags |= 0x100;
        if (source.nameOption != null)
            flags |= 0x200;
        if (source.expanded)
            flags |= 0x400;
        if (source.wrapped)
            flags |= 0x800;
        if (source.filtered)
            flags |= 0x1000;
        if (source.valueOption != null)
            flags |= 0x2000;

        System.arraycopy(ByteUtil.intToBytes(flags), 0, data, 22, 2);


        // Only levels 1 to 59 are written; any other level leaves byte 24 at zero.
        if (source.level > 0 && source.level <= 59)
            data[24] = (byte) source.level;

        var flag = source.sorted ? 1 : 0;
        if (source.grouped)
            flag |= 2;

        if (source.shared)
            flag |= 4;

        // Bit 8 follows secondaryRecord on the source, not whether createValueRecord produced a
        // trailerRecord.
        if (source.secondaryRecord != null)
            flag |= 8;


        data[25] = (byte) flag;

        // Bytes 26-29 hold the trailer's data length and stay zero without a trailer.
        if (trailerRecord != null)
            System.arraycopy(ByteUtil.intToBytes(trailerRecord.data.length), 0, data, 26, 4);


        var p = 0;
        var array = data;
        CellName[] name = source.cellNames;
        // Bytes 0-3 get the block size: 2 names store 200. The slots then start at 34, 134 and so
        // on.
        if (name != null && name.length != 0) {
            p = name.length * 100;
            System.arraycopy(ByteUtil.intToBytes(p), 0, array, 0, 4);
            p = 34;
            for (int i = 0; i < name.length; i++) {
                var entry = name[i];
                // Each slot begins with the 2-byte character count, then the encoded name. 62
                // bytes (31 characters) are reserved for the name, so the next field starts at
                // slot+64.
                System.arraycopy(ByteUtil.intToBytes(entry.getName().length()), 0, array, p, 2);
                var n = p + 2;
                System.arraycopy(ByteCodec.getInstance().encode(entry.getName()), 0, array, n, entry.getName().length() * 2);
                n += 31 * 2;
                var entryFlags = 0;
                if (entry.isBold()) {
                    entryFlags |= 2;
                }

                if (entry.isItalic()) {
                    entryFlags |= 0x80;
                }

                // Each copyBytes call returns the next write position, which later fields are
                // placed from.
                n = ResultHelper.copyBytes(entry.offset, 0, array, n, 4, n, 4);
                n = ResultHelper.copyBytes(entryFlags, 0, array, n, 4, n, 4);
                n = ResultHelper.copyBytes(entry.resolveIndex(new boolean[1]), 0, array, n, 2, n, 2);
                // Superscript wins over subscript: 2 for superscript, 1 for subscript, 0 for
                // neither.
                array[n] = (byte) (entry.isSuperscript() ? 2 : entry.isSubscript() ? 1 : 0);
                n += 2;
                // Family codes map like the underline codes: 0-2 are kept, 3 becomes 33, 4 becomes
                // 34, and others leave the byte at zero.
                switch (entry.getFamily()) {
                    case 0:
                        array[n] = 0;
                        break;
                    case 1:
                        array[n] = 1;
                        break;
                    case 2:
                        array[n] = 2;
                        break;
                    case 3:
                        array[n] = 33;
                        break;
                    case 4:
                        array[n] = 34;
                        break;
                }

                n++;
                array[n] = entry.mode;
                n++;
                array[n] = (byte) entry.kind;
                // Skips 10 bytes to the property byte; values other than 1 and 2 leave it at zero.
                n += 2 + 8;
                switch (entry.propertyValue) {
                    case 1:
                        array[n] = 1;
                        break;
                    case 2:
                        array[n] = 2;
                        break;
                }

                n += 4;
                BinaryRecord2.writeCellValue(array, n, entry.getColor(), 32767, entry.owner.host);
                // the next entry starts 100 bytes after this one
                p += 100;
            }
        }
    }
    /**
     * Builds the record for one value. Type 5 unwraps a formula Cell2 (its cached value) and reserves 2 plus its suffix
     * length extra bytes. A type with no case returns null.
     */
    public final BinaryRecord2 createValueRecord(CellValue3 expressionPart)
    {
        // Each case writes the row index at bytes 0-3 and the style at 4-7, with negative styles
        // stored as 0. The value follows, and pos marks its end.
        var type = expressionPart.type;
        var obj = expressionPart.value;
        var length = 0;
        if (type == 5)
        {
            var fr = (Cell2)obj;
            type = fr.valueType;
            obj = fr.value;
            length = 2 + fr.tokens.length;
        }
        byte[] data=null;
        BinaryRecord2 record = null;

        var pos = 8;
        switch (type)
        {
            // Type 0 has no value: it uses a plain 8-byte record of type 1, or a 16-byte type-9
            // record when formula tokens follow.
            case 0:
                if (length == 0)
                {
                    record = new BinaryRecord2(1);
                    data = new byte[8 + length];
                }
                else
                {
                    record = new BinaryRecord2(9);
                    data = new byte[16 + length];
                    pos = 16;
                }

                MathUtil.putInt(0, expressionPart.index, data);
                MathUtil.writeInt(data, 4, expressionPart.style < 0 ? 0 : expressionPart.style);
                break;
            case 1:
                // A number is stored as an 8-byte double at offset 8, in record type 5, or 9 for a
                // formula.
                record = new BinaryRecord2(length != 0 ? 9 : 5);
                data = new byte[16 + length];
                pos = 16;
                MathUtil.putInt(0, expressionPart.index, data);
                MathUtil.writeInt(data, 4, expressionPart.style < 0 ? 0 : expressionPart.style);
                MathUtil.writeDouble(data, 8, (Double) obj);
                break;
            case 2:
                // A boolean is a single byte at 8 (1 for true), in record type 4, or 10 for a
                // formula.
                record = new BinaryRecord2(length != 0 ? 10 : 4);
                data = new byte[9 + length];
                pos = 9;
                MathUtil.putInt(0, expressionPart.index, data);
                MathUtil.writeInt(data, 4, expressionPart.style < 0 ? 0 : expressionPart.style);
                if ((Boolean) obj)
                    data[8] = 1;
                break;
            case 3:
                // Byte values are stored at offset 8, in record type 3, or 11 for a formula.
                record = new BinaryRecord2(length != 0 ? 11 : 3);
                data = new byte[9 + length];
                pos = 9;
                MathUtil.putInt(0, expressionPart.index, data);
                MathUtil.writeInt(data, 4, expressionPart.style < 0 ? 0 : expressionPart.style);
                data[8] = (Byte) obj;
                break;
            case 4:
                // A plain string is a SlotBase, written as font runs when bounded and as text
                // otherwise; a formula's cached string is a String. pos is the encoded length plus
                // the 8 index/style bytes.
                record = new BinaryRecord2(length != 0 ? 8 : 62);

                var rec = new StringRecord2(4);

                if (length == 0)
                {
                    var formatted = (SlotBase) obj;

                    if (formatted.isBounded())
                        rec.writeFontRuns((TextRunTable)formatted, workbook);
                    else
                        rec.encodeText(formatted.text);
                }

                else
                    rec.encodeText((String)obj);
                pos = rec.data.length + 8;
                data = new byte[pos + length];
                MathUtil.putInt(0, expressionPart.index, data);
                MathUtil.writeInt(data, 4, expressionPart.style < 0 ? 0 : expressionPart.style);
                System.arraycopy(rec.data, 0, data, 8, rec.data.length);
                break;
            case 6:
                // Integers go at offset 8 and always use record type 2, with or without tokens.
                record = new BinaryRecord2(2);
                data = new byte[12 + length];
                MathUtil.putInt(0, expressionPart.index, data);
                MathUtil.writeInt(data, 4, expressionPart.style < 0 ? 0 : expressionPart.style);
                MathUtil.writeInt(data, 8, (Integer) obj);
                pos = 12;
                break;
        }

        // length is nonzero only when the value was a Cell2, so the second cast holds. Tokens
        // start at pos+2, leaving two zero bytes. A number formula with 10 tokens gives a 28-byte
        // array with tokens at 18-27.
        if (data != null && length != 0)
        {
            var fr = (Cell2)expressionPart.value;
            var ba = fr.tokens;
            System.arraycopy(ba, 0, data, pos + 2, ba.length);
        }

        if (record != null)
            record.data = data;

        return record;
    }
}
