/*
 * Builds the byte payload of a sized record of type 0x5d from sheet shapes and OLE objects, then
 * writes it out behind a four-byte type and length prefix. initFromCell and fillBlank size and
 * allocate data, then call writeHeader to set the kind byte, shape index and flag bits. The other
 * fill methods write into that array at fixed or caller-given offsets and never resize it, so one
 * of the allocating methods must run first. writeTo reads both data and length, so it comes after
 * the payload is complete.
 */
package app.render;

import app.util.ByteUtil;
import app.io.AbstractByteStream;
import java.util.ArrayList;
import java.util.Iterator;

public final class FormulaRecord extends SizedRecord
{
    public AbstractByteStream formulaSource;
    /** A picture object's linked formula (ftPictFmla); null when the picture has none. */
    public byte[] extra;

    /**
     * Only fixes the record type; data is allocated later by initFromCell or fillBlank.
     */
    public FormulaRecord(AbstractByteStream fp)
    {
        this.type = 0x5d;
        this.formulaSource = fp;
    }

    // Writes the record type and length ahead of the payload.
    @Override
    public final void writeTo(TaggedWrapper s)
    {
        // The four extra bytes hold type at 0..1 and length at 2..3, with the payload copied from
        // 4; e.g. a 70-byte blank record goes out as 74 bytes. The length field is this.length,
        // not data.length, so the two must agree.
        byte[] data2 = new byte[this.data.length + 4];
        System.arraycopy(ByteUtil.shortBytes(this.type), 0, data2, 0, 2);
        System.arraycopy(ByteUtil.shortBytes(this.length), 0, data2, 2, 2);
        System.arraycopy(this.data, 0, data2, 4, this.data.length);

        s.writeRaw(data2);
    }

    /**
     * Writes a formula sub-block from offset: fixed marker bytes, then a length-prefixed formula
     * or four skipped bytes, then an optional one-based item number, a type byte, an optional
     * column and, for a nonzero type, flagged positions.
     */
    public final void fillFormula(int offset, byte[] formulaData, int extraValue, int itemIndex, boolean omitMarker, byte type, int column, ArrayList markedOffsets)
    {
        this.data[offset] = 0x13;
        this.data[offset + 2] = (byte)0xee;
        this.data[offset + 3] = 0x1f;
        if (formulaData != null)
        {
            // This length counts the formula plus 7 fixed bytes; only the low two bytes from
            // intBytes are copied.
            System.arraycopy(ByteUtil.intBytes(formulaData.length + 7), 0, this.data, offset + 4, 2);
            // The value this call returns becomes the offset where the four fixed bytes and the
            // formula are written.
            offset = android.support.v4.media.d_2.e(offset + 4, 2, ByteUtil.intBytes(formulaData.length), 0, this.data, 2, offset + 4, 4);
            this.data[offset + 0] = (byte)0x68;
            this.data[offset + 1] = (byte)0x2a;
            this.data[offset + 2] = (byte)0xc0;
            this.data[offset + 3] = (byte)1;
            System.arraycopy(formulaData, 0, this.data, offset + 3 + 1, formulaData.length);
            // Moves past the four fixed bytes and the formula, e.g. a 5-byte formula moves the
            // offset by 9, where the 0xf0 byte then goes.
            offset += 1 + 3 + formulaData.length;
            this.data[offset] = (byte)0xf0;
            offset += 1;

            // A zero value leaves these two bytes as they are, but they are still skipped.
            if (extraValue != 0)
            {
                System.arraycopy(ByteUtil.intBytes(extraValue), 0, this.data, offset, 2);
            }
            offset += 2;
        }
        else
        {
            // With no formula the cursor only moves past the four marker bytes written above.
            offset += 4;
        }
        // 0xffffffff is -1 as an int, so only a real index is written, one-based; the two bytes
        // are skipped either way.
        if ((type == 0) && (itemIndex != 0xffffffff))
        {
            System.arraycopy(ByteUtil.intBytes(itemIndex + 1), 0, this.data, offset, 2);
        }
        offset += 2;

        // The high nibble holds the type and 0x08 is set unless omitMarker; e.g. type 2 without
        // omitMarker gives 0x28.
        byte abyte = (byte)((type & 0xff) << 4);
        if (!omitMarker)
        {
            abyte |= (byte) 0x08;
        }
        this.data[offset] = abyte;

        offset += 4;
        // -1 means no column; otherwise the column goes two bytes in and the cursor moves 10 more,
        // so marked positions count from past that block.
        if (column != -1)
        {
            System.arraycopy(ByteUtil.intBytes(column), 0, this.data, offset + 2, 2);
            offset += 10;
        }

        // Flags each listed position relative to the current offset.
        if ((type != 0) && (markedOffsets != null) && (markedOffsets.size() != 0))
        {
            for (Iterator iterator = markedOffsets.iterator(); iterator.hasNext(); )
            {
                int index = (Integer)iterator.next();
                // Entries must be Integer; only their low 16 bits are used as the distance.
                this.data[offset + (index & 0xffff)] = 0x01;
            }
        }
    }

    /**
     * Sizes and fills the record for an OLE object: a linked object with both indexes found gets a
     * 16-byte link block, otherwise the block holds the encoded program id.
     */
    public final void initFromCell(OleObject obj)
    {
        byte[] result = null;
        int dataLength = 0;
        boolean linkSetup = false;

        // Base size; the block size plus 16 is added below.
        this.length = 26;
        if (obj.isLinked())
        {
            result = new byte[0];
            int linkOffset = obj.findEntryIndex();
            if (linkOffset != -1)
            {
                int entryIndex = obj.findItemIndex();
                if ((linkOffset != -1) && (entryIndex != -1))
                {
                    linkSetup = true;
                    System.arraycopy(ByteUtil.intBytes(linkOffset), 0, result, 13, 2);
                    System.arraycopy(ByteUtil.intBytes(entryIndex + 1), 0, result, 15, 2);
                    dataLength = 16;
                }
            }
        }

        boolean needsPadding = false;
        if (!linkSetup)
        {
            obj.detectProgId();
            result = AttributeReader.toBytes(obj.progId);
            if (result == null)
            {
                dataLength = 0;
            }
            else
            {
                dataLength = result.length;
            }
            // 0x15 fixed bytes surround the id and an odd total is rounded up to even; e.g. a
            // 10-byte id gives 31, padded to 32.
            dataLength += 0x15;
            if (dataLength%2 != 0)
            {
                needsPadding = true;
            }
            if (needsPadding)
            {
                dataLength += 1;
            }
        }
        // e.g. a 32-byte block gives 26 + 32 + 16 = 74.
        this.length += (short) (dataLength + 12 + 4);
        // Throws NullPointerException when shapeInfo is null, before anything is allocated;
        // writeHeader reads its fields too.
        obj.shapeInfo.getClass();

        this.data = new byte[this.length];
        // Must follow the allocation, since writeHeader writes into data.
        this.writeHeader(obj);

        this.data[22] = 7;
        this.data[24] = 2;
        this.data[26] = 2;
        this.data[28] = 8;
        this.data[30] = 2;

        // The options value is cut to 16 bits.
        System.arraycopy(ByteUtil.shortBytes((short)obj.options), 0, this.data, 32, 2);

        // When the object is neither linked nor dirty, everything from offset 34 on stays zero.
        if (linkSetup)
        {
            System.arraycopy(result, 0, this.data, 34, result.length);
        }
        else if (obj.dirty)
        {
            this.data[34] = 9;

            // The padded block size, then the same size less 6.
            System.arraycopy(ByteUtil.intBytes(dataLength), 0, this.data, 36, 2);
            System.arraycopy(ByteUtil.intBytes(dataLength - 6), 0, this.data, 38, 2);

            System.arraycopy(new byte[0], 0, this.data, 40, 12);
            obj.detectProgId();
            // The id's character count; byte 54 then records 0 when the encoded length equals it
            // and 1 otherwise.
            System.arraycopy(ByteUtil.intBytes(obj.progId.length()), 0, this.data, 52, 2);
            if (result != null)
            {
                obj.detectProgId();
                this.data[54] = (byte)(result.length == obj.progId.length() ? 0 : 1);
            }
            int boundary = 55;
            if (result != null)
            {
                System.arraycopy(result, 0, this.data, boundary, result.length);
                boundary += result.length;
            }
            // This keeps shapeId at an even position: an even-length id leaves boundary odd, and
            // the padding moves it on by one.
            if (needsPadding)
            {
                boundary++;
            }
            System.arraycopy(ByteUtil.intBytes(obj.shapeId), 0, this.data, boundary, 4);
        }
    }

    /**
     * The first call allocates a 70-byte record with header and dimensions 100 by 10; later calls
     * only rewrite the two-byte shape index at offset 6.
     */
    public final void fillBlank(int shapeIndex, SheetShape shape)
    {
        if (this.data == null)
        {
            this.length = 70;
            this.data = new byte[this.length];
            this.writeHeader(shape);
            // Plain assignments, so the flag bits writeHeader just set in bytes 8 and 9 are
            // replaced.
            this.data[8] = 0x01;
            this.data[9] = 0x21;

            this.writeDimensions(100, 10);
            // Shape type 20 must be a DropDownShape, or the cast throws.
            if (shape.getShapeType() == 20)
            {
                Object tag = ((DropDownShape)shape).tag;
                if (tag instanceof RangeSpan)
                {
                    System.arraycopy(new byte[0], 0, this.data, 46, 20);
                }
                else if (tag instanceof ObjectTable)
                {
                    System.arraycopy(new byte[0], 0, this.data, 46, 20);
                }
                else if (tag instanceof HookStub)
                {
                    System.arraycopy(new byte[0], 0, this.data, 46, 20);
                }
            }
            return;
        }
        System.arraycopy(ByteUtil.intBytes(shapeIndex), 0, this.data, 6, 2);
    }

    /**
     * Fills bytes 0..9: fixed marker bytes, a kind byte from the shape type, the two-byte shape
     * index, and flag bits.
     */
    public final void writeHeader(SheetShape shape)
    {
        this.data[0] = 0x15;
        this.data[2] = 0x12;
        switch (shape.getShapeType())
        {
            // Types 31 to 34 become 8 when the shape has an image and property 16644 of its first
            // section is positive, otherwise 0x1e.
            case 31:
            case 32:
            case 33:
            case 34:
                byte b = 0x1e;
                if (shape.hasImage())
                {
                    int propertyValue = shape.builder.getFirstSection().getInt(16644, 0);
                    if (propertyValue > 0)
                    {
                        b = 8;
                    }
                    this.data[4] = b;
                }
                else
                {
                    this.data[4] = (byte)0x1e;
                }
                break;
            case 24:
                this.data[4] = 0x08;
                break;
            default:
                // Any other type is written as-is, cut to one byte.
                this.data[4] = (byte)shape.getShapeType();
                break;
        }
        System.arraycopy(ByteUtil.intBytes(shape.index), 0, this.data, 6, 2);

        // A null shapeInfo counts as bordered and shaded here, but the getClass() call below
        // throws on null, so shapeInfo must be set. Bits are ORed in, so they build on the zeroed
        // array.
        if ((shape.shapeInfo == null ? true : shape.shapeInfo.bordered))
        {
            this.data[8] |= (byte)0x1;
        }
        if ((shape.shapeInfo == null ? true : shape.shapeInfo.shaded))
        {
            this.data[8] |= (byte)0x10;
        }
        shape.shapeInfo.getClass();
        if (shape.shapeInfo.ownsBuffer)
        {
            this.data[9] |= (byte)0x20;
        }
        if (shape.shapeInfo.writable)
        {
            this.data[9] |= (byte)0x40;
        }
    }

    /**
     * Writes a formula block at fixed offset 46: ten bytes of header and lengths, then the payload
     * from 56. The lengths are single bytes; e.g. a 4-byte payload stores 11 and 4 and returns 15.
     */
    public final int writeArrayPtg(byte[] bytes) {
        this.data[46] = 14;

        this.data[48] = ((byte)(bytes.length + 7));

        this.data[50] = ((byte)bytes.length);

        this.data[52] = 104;

        this.data[53] = 42;

        this.data[54] = ((byte)202);

        this.data[55] = 1;
        System.arraycopy(bytes, 0, this.data, 56, bytes.length);
        return 11 + bytes.length;
    }

    /**
     * Width and height go in as two-byte values at 34 and 38. Offsets 22 and 24 are also written
     * by initFromCell with other values, so this belongs to the fillBlank layout.
     */
    public final void writeDimensions(int width, int height)
    {
        this.data[22] = 12;
        this.data[24] = 20;
        System.arraycopy(ByteUtil.intBytes(width), 0, this.data, 34, 2);
        this.data[36] = 1;
        System.arraycopy(ByteUtil.intBytes(height), 0, this.data, 38, 2);
        this.data[42] = 16;
        this.data[44] = 1;
    }

    /**
     * Same shape as writeArrayPtg but at a caller offset with different fixed bytes; the return is
     * the payload length plus 11, e.g. 3 bytes gives 14, so the caller can move past the block.
     */
    public final int writeFormulaString(int fpIndex, byte[] data1)
    {
        this.data[fpIndex] = 20;
        this.data[fpIndex+2] = (byte)(data1.length + 7);
        this.data[fpIndex+4] = (byte) data1.length;
        this.data[fpIndex+6] = (byte) 184;
        this.data[fpIndex+7] = 44;
        this.data[fpIndex+8] = (byte) 202;
        this.data[fpIndex+9] = 1;
        System.arraycopy(data1, 0, this.data, fpIndex+10, data1.length);
        return data1.length + 11;
    }
}
