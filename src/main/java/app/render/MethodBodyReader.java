/*
 * Decodes binary records, read through the owning ByteReader, into cell-format, class,
 * member-table and operand objects. readSection reads a two-byte length into the shared header
 * buffer and then the record body into data. Each reader then picks fields out of data at fixed
 * offsets. readClass and readMemberTable call readAttributes to decode optional format blocks
 * embedded in their records. readClass also reads the value-type continuation records and the
 * type-340 name records that follow. Because data is replaced by every readSection call and by
 * chunked string reads, each parse must finish with one record before the next section is read.
 * state must be assigned before readClass, readMemberTable or readOperand run, since each of them
 * dereferences state.metadata.
 */
package app.render;

import ads.internal.DisplayBridge;
import java.util.ArrayList;
import app.util.ByteUtil;
import app.util.ListUtil;
import app.util.StringUtils;

public final class MethodBodyReader
{
    /**
     * Token reader reused by every encodeSlice call; it is left positioned where its last run
     * stopped.
     */
    public BinaryTokenReader stream;
    public ByteReader        owner;
    /**
     * Two-byte scratch buffer passed to every owner.readShort call, for both record types and
     * section lengths.
     */
    public byte[]            header;
    public Workbook2         context;
    /**
     * The workbook's shared pivotTables writer; the constructor creates it on first use, so every
     * reader on the same workbook holds the same instance.
     */
    public DocumentWriter    cache;

    /**
     * Length of the last section read. It is read as a short, so the (n & 65535) test in
     * readSection treats only an all-zero length as empty.
     */
    public int               sectionLength;
    /**
     * Body of the current record. readSection replaces it and sets it to null for an empty
     * section, and readClass may swap it for a later continuation chunk.
     */
    public byte[]            data;
    public boolean           pending = false;

    public ParserState       state;

    public MethodBodyReader(ByteReader owner, Workbook2 workbook)
    {
        this.owner = owner;

        header = new byte[2];

        context = workbook;

        if(context.pivotTables == null)
        {
            // Lazily create the workbook's writer so that later readers on the same workbook reuse
            // it instead of making their own.
            context.pivotTables = new DocumentWriter(context.host);
        }

        cache = context.pivotTables;
        stream = new BinaryTokenReader();
        // Strict mode is set once here and stays set for every slice that encodeSlice later loads.
        stream.strict = true;
    }

    /**
     * Decodes one attribute block starting at pointer and returns the offset just past it. The
     * block begins with a 4-byte mask at pointer and an options word at pointer+4, and sub-blocks
     * start at pointer+6. Mask bits 25 to 30 say which sub-blocks are present: number format, font
     * (118 bytes), alignment (8), borders (8), fill (4) and protection (2). Inside each sub-block,
     * a clear low mask bit means the matching attribute applies. Example: mask 0x0C000000 at
     * pointer 28 gives font 34 to 152 and alignment 152 to 160, so it returns 160.
     */
    public final int readAttributes(int pointer, OptionalValue target)
    {
        int    pos;
        byte[] pt;

        pos         = pointer + 4;
        pt          = data;

        // Bit 2 of the options byte is recorded even when the rest of the block is past the end of
        // data.
        target.present = (pt[pos] & 255 & 4) != 0;

        CellFormat format = new CellFormat(context);

        pt        = data;

        int    idx   = FontNames.DEFAULT_INDEX;

        Workbook2 wkb = format.owner;
        int                         i;

        // When pointer is at or past the end of data, no field is read; target gets a fresh
        // default format and pointer is returned unchanged.
        if (pointer < pt.length)
        {
            long mask    = ByteUtil.readUnsignedInt(pointer, pt);
            int  options = ByteUtil.readWord(pos, pt);

            // Bit 0 of the options byte selects how the number format is stored: 0 means a
            // one-byte index into the shared name entries, 1 means an inline string.
            i         = (pt[pos] & 255 & 1) != 0 ? 1 : (0);
            // Sub-blocks start after the options word, so a record whose presence bits are all
            // clear still returns pointer + 6.
            pointer   = pos + 2;

            if ((mask & 4294967295l) != 0)
            {
                // number format
                if ((mask & 33554432L) != 0)
                {
                    String s;
                    int        j;
                    int[]      pointer2;

                    if (i == 0)
                    {
                        // The index is the second byte of a two-byte field; the field is consumed
                        // whole below.
                        int k  = pt[pointer + 1] & 255;
                        j      = 0;

                        // Linear search over the shared name entries. Only the first entry with a
                        // matching index is used, and an empty or null text leaves the format
                        // string unset.
                        for (; j < wkb.sharedNameEntries.size(); j++)
                        {
                            NameEntry xxFormat = (NameEntry) wkb.sharedNameEntries
                                    .get(j);

                            if (xxFormat.getIndex() != k)
                            {
                                continue;
                            }

                            if (xxFormat.getText() != null
                                    && !"".equals(xxFormat.getText()))
                            {
                                format.setNumberFormat(xxFormat.getText());
                            }
                            break;
                        }

                        // The numeric id and attribute 24 are recorded whether or not a matching
                        // entry was found.
                        format.numberFormatId = k;
                        format.setAttribute(24);
                        pointer += 2;
                    }
                    else
                    {
                        // Inline form: a count word, then a character-length word, a flag byte,
                        // and the characters. A zero count consumes only the count word.
                        int count  = ByteUtil.readWord(pointer, pt) & 65535;
                        pointer   += 2;

                        if (count > 0)
                        {
                            pointer2    = new int[] {pointer};
                            // j is the character count, not the byte count. For j = 5 with flag 0
                            // the string takes 5 bytes and the cursor moves 8; with a non-zero
                            // flag it takes 10 bytes and the cursor moves 13.
                            j           = ByteUtil.readWord(pointer, pt) & 65535;

                            // a zero flag byte means single-byte characters, otherwise two bytes each
                            if (pt[pointer2[0] + 2] == 0)
                            {
                                s = Charsets.singleByte().decode(pt, pointer2[0] + 3, j);
                                pointer2[0] += j + 3;
                            }
                            else
                            {
                                s = Charsets.utf16().decode(pt, pointer2[0] + 3, j * 2);
                                pointer2[0] += j * 2 + 3;
                            }

                            format.setNumberFormat(s);

                            pointer = pointer2[0];
                        }
                    }
                }

                // font
                if ((mask & 67108864L) != 0)
                {
                    // Three ints at offsets 92, 96 and 100 act as gates: a zero value enables
                    // escapement, family and colour respectively.
                    boolean flag  = ByteUtil.readInt(pointer + 92, pt) == 0;
                    boolean flag1 = ByteUtil.readInt(pointer + 96, pt) == 0;
                    boolean flag2 = ByteUtil.readInt(pointer + 100, pt) == 0;
                    // Byte 88 gates bold (bit 1) and italic (bit 7); a clear bit means the value
                    // from byte 68 is applied.
                    int     k     = pt[pointer + 88] & 255;
                    boolean flag3 = (k & 2) == 0;
                    boolean flag4 = (k & 128) == 0;
                    int     l, jj, k2, family, fontIndex, k4;

                    // Size is stored in twentieths and -1 means not set; 240 becomes a font size
                    // of 12.
                    l = ByteUtil.readInt(pointer + 64, pt);

                    if (l != -1)
                    {
                        format.getExtStyle()
                                .setFontSize((short) (l / 20));
                    }

                    if (flag3)
                    {
                        format.getExtStyle().setBold(
                                (pt[pointer + 68] & 255 & 2) != 0);
                    }

                    if (flag2)
                    {
                        jj = ByteUtil.readWord(pointer + 72, pt) & 65535;

                        format.getExtStyle().setColor(jj);
                    }

                    if (flag4)
                    {
                        format.getExtStyle().setItalic(
                                (pt[pointer + 68] & 255 & 128) != 0);
                    }

                    if (flag)
                    {
                        // Escapement code 1 sets subscript and 2 sets superscript; 0 and any other
                        // code leave both untouched.
                        k2 = ByteUtil.readShort(pointer + 74, pt);

                        switch (k2)
                        {
                        case 1:
                            format.getExtStyle().setSubscript(true);
                            break;

                        case 2:
                            format.getExtStyle().setSuperscript(true);
                            break;
                        }
                    }

                    if (flag1)
                    {
                        // Family codes 0, 1 and 2 map straight across, 33 and 34 map to 3 and 4,
                        // and any other code leaves the family unset.
                        family = ByteUtil.readShort(pointer + 76, pt);

                        switch (family)
                        {
                        case 0:
                            format.getExtStyle().setFamily(0);
                            break;

                        case 1:
                            format.getExtStyle().setFamily(1);
                            break;

                        case 2:
                            format.getExtStyle().setFamily(2);
                            break;

                        case 33:
                            format.getExtStyle().setFamily(3);
                            break;

                        case 34:
                            format.getExtStyle().setFamily(4);
                            break;
                        }
                    }

                    // A font-table index of -1 means none. The table entry is copied after the
                    // individual settings above have been applied.
                    fontIndex = ByteUtil.readInt(pointer + 80, pt);

                    if (fontIndex != -1)
                    {
                        format.getExtStyle().copyFrom(wkb.fontTable.get(fontIndex));
                    }

                    // The font sub-block is a fixed 118 bytes whatever the gates say.
                    k4       = 118;
                    pointer += k4;
                }

                // alignment
                if ((mask & 134217728L) != 0)
                {
                    if ((mask & 1) == 0)
                    {
                        // Byte 0 packs horizontal alignment (bits 0-2), justify-last (bit 3),
                        // vertical alignment (bits 4-6) and indent lock (bit 7).
                        int alignment = pt[pointer] & 255 & 7;

                        format.setHorizontalAlignment(AccessFlags.of(alignment, false));
                    }

                    if ((mask & 2) == 0)
                    {
                        int alignment = (pt[pointer] & 255 & 112) >> 4;

                        format.setVerticalAlignment(AccessFlags.of(alignment, true));
                    }

                    if ((mask & 4) == 0)
                    {
                        boolean justify = (pt[pointer] & 255 & 8) != 0;

                        format.setJustifyLast(justify);
                    }

                    if ((mask & 8) == 0)
                    {
                        // Rotation values above 90, other than 255, are mapped to 90 minus the
                        // value, so 135 becomes -45; 255 and 0 to 90 pass through.
                        int rotation = pt[pointer + 1] & 255;

                        format.setRotation(rotation > 90 && rotation != 255 ? 90 - rotation : rotation);
                    }

                    if ((mask & 16) == 0)
                    {
                        boolean indentLock = (pt[pointer] & 255 & 128) != 0;

                        format.styleFlags = (short) (indentLock ? format.styleFlags | 512
                                : format.styleFlags & ~512);
                    }

                    if ((mask & 32) == 0)
                    {
                        int indentationValue = pt[pointer + 2] & 255 & 15;
                        // A fifth byte other than 255 takes precedence over the 4-bit indent in
                        // byte 2.
                        int indentOption      = pt[pointer + 4] & 255;

                        if (indentOption != 255)
                        {
                            format.setIndent(indentOption);
                        }
                        else
                        {
                            format.setIndent(indentationValue);
                        }
                    }

                    if ((mask & 64) == 0)
                    {
                        boolean wrap = (pt[pointer + 2] & 255 & 16) != 0;

                        format.setWrapText(wrap);
                    }

                    if ((mask & 128) == 0)
                    {
                        boolean readingOrder = (pt[pointer + 2] & 255 & 32) != 0;

                        format.styleFlags = (short) (readingOrder ? format.styleFlags | 2048
                                : format.styleFlags & ~1024);
                    }

                    // Unlike the other alignment fields, text direction is read when mask bit 31
                    // is set. Orientation 3 leaves the direction unset.
                    if ((mask & 4294967295l & 2147483648L) != 0)
                    {
                        int orientation = (pt[pointer + 2] & 255 & 192) >> 6;

                        switch (orientation)
                        {
                        case 0:
                            format.setTextDirection(0);
                            break;

                        case 1:
                            format.setTextDirection(1);
                            break;

                        case 2:
                            format.setTextDirection(2);
                            break;
                        }
                    }

                    pointer += 8;
                }

                // borders
                if ((mask & 268435456L) != 0)
                {
                    if ((options & 65535 & 4) != 0)
                    {
                        format.getBorders().getClass();
                    }

                    // lineStyles holds four 4-bit styles, for borders 1, 2, 4 and 8 from the low
                    // nibble up. colors holds two 7-bit palette indices (bits 0-6 and 7-13) and
                    // the two diagonal flags in bits 14 and 15.
                    int  lineStyles = ByteUtil.readWord(pointer, pt);
                    long colors     = ByteUtil.readWord(pointer + 2, pt) & 65535;

                    if ((mask & 1024) == 0)
                    {
                        format.getBorders().getBorder(1).setState(lineStyles & 65535 & 15);
                        format.getBorders().getBorder(1).setPaint(
                                wkb.getDataFormats().indexToColor((int) (colors & 4294967295l & 127)));
                    }

                    if ((mask & 2048) == 0)
                    {
                        format.getBorders().getBorder(2).setState((lineStyles & 65535 & 240) >> 4);
                        format.getBorders().getBorder(2).setPaint(
                                wkb.getDataFormats().indexToColor((int) ((colors & 4294967295l & 16256) >> 7)));
                    }

                    boolean diagonalDown = ((colors & 4294967295l) & 16384) != 0;
                    boolean diagonalUp   = ((colors & 4294967295l) & 32768) != 0;
                    // The second 32-bit word holds the colour indices for borders 4 and 8 (bits
                    // 0-6 and 7-13), a shared diagonal colour (bits 14-20) and a shared diagonal
                    // style (bits 21-24).
                    long    extColors    = ByteUtil.readUnsignedInt(pointer + 4, pt);

                    if ((mask & 4096) == 0)
                    {
                        format.getBorders().getBorder(4).setState((lineStyles & 65535 & 3840) >> 8);
                        format.getBorders().getBorder(4).setPaint(
                                wkb.getDataFormats().indexToColor((int) (extColors & 4294967295l & 127)));
                    }

                    if ((mask & 8192) == 0)
                    {
                        format.getBorders().getBorder(8).setState((lineStyles & 65535 & 61440) >> 12);
                        format.getBorders().getBorder(8).setPaint(
                                wkb.getDataFormats().indexToColor((int) ((16256 & (extColors & 4294967295l)) >> 7)));
                    }

                    // The diagonal needs both a clear mask bit and its flag from the colour word.
                    // Both diagonals take the same style and colour: style 2 with colour 10 is
                    // stored as (2 << 21) | (10 << 14) = 4358144.
                    if ((mask & 16384) == 0 && diagonalDown)
                    {
                        StrokeState line = format.getBorders().getBorder(16);
                        long       bits = extColors & 4294967295l;

                        line.setState((int) ((bits & 31457280L) >> 21));
                        format.getBorders().getBorder(16).setPaint(
                                wkb.getDataFormats().indexToColor((int) ((bits & 2080768L) >> 14)));
                    }

                    if ((mask & 32768) == 0 && diagonalUp)
                    {
                        StrokeState line = format.getBorders().getBorder(32);
                        long       bits = extColors & 4294967295l;

                        line.setState((int) ((bits & 31457280L) >> 21));
                        format.getBorders().getBorder(32).setPaint(
                                wkb.getDataFormats().indexToColor((int) ((bits & 2080768L) >> 14)));
                    }

                    pointer += 8;
                }

                // fill
                if ((mask & 536870912L) != 0)
                {
                    if ((mask & 65536) == 0)
                    {
                        // The pattern is the top six bits of byte 1.
                        int pattern = (pt[pointer + 1] & 255) >> 2;

                        format.setFillPattern(pattern);
                    }

                    if ((mask & 131072) == 0)
                    {
                        // Background uses the low 7 bits of byte 2, and foreground uses bits 7-13
                        // of the word starting at that same byte, so the two indices share byte 2.
                        int colorIndex       = pt[pointer + 2] & 255 & 127;
                        Color2 bColor  = wkb.getDataFormats().indexToColor(colorIndex);

                        format.setBackgroundColor(bColor);
                    }

                    if ((mask & 262144) == 0)
                    {
                        int colorIndex = (ByteUtil.readWord(pointer + 2, pt) & 65535 & 16256) >> 7;
                        Color2 fColor  = wkb.getDataFormats().indexToColor(colorIndex);

                        format.setForegroundColor(fColor);
                    }

                    pointer += 4;
                }

                // protection
                if ((mask & 1073741824L) != 0)
                {
                    if ((mask & 256) == 0)
                    {
                        // Byte 0 bit 0 maps to style flag 2, and bit 1 to style flag 1. Each
                        // applied value also marks dirty flag 128 and its own attribute flag (512
                        // or 256).
                        boolean lock = (pt[pointer] & 255 & 1) != 0;

                        format.styleFlags   = (short) (lock ? format.styleFlags | 2
                                : format.styleFlags & ~2);
                        format.dirtyFlags  |= 128;
                        format.attributeFlags |= 512;
                    }

                    if ((mask & 512) == 0)
                    {
                        boolean visible = (pt[pointer] & 255 & 2) != 0;

                        format.styleFlags = (short) (visible ? format.styleFlags | 1
                                : format.styleFlags & ~1);
                        format.dirtyFlags |= 128;
                        format.attributeFlags |= 256;
                    }

                    pointer += 2;
                }
            }
        }

        target.value = format;

        return pointer;
    }

    /**
     * Runs the token reader over source from offset for length bytes and returns a copy prefixed
     * with length as a two-byte value. The copy runs only up to where the reader stopped, so its
     * size minus 2 is the number of bytes consumed. Example: offset 40, length 10, reader stops at
     * 52, giving a 14-byte array whose first two bytes hold 10.
     */
    public final byte[] encodeSlice(byte[] source, int offset, int length)
    {
        stream.load(source, offset, offset + length);
        stream.accept(new DisplayBridge(1, stream));

        int size = stream.pointer - offset + 2;
        byte[] byteArray2 = new byte[size];

        app.util.MathUtil.writeShort(0, (short) length, byteArray2);
        System.arraycopy(source, offset, byteArray2, 2, size - 2);

        return byteArray2;
    }

    /**
     * Reads one class record and the records that belong to it. It expects the caller to have
     * consumed the record's type, so the first readSection reads its length. The flags word at 14
     * gives the primary value type (bits 0-2), the secondary type (bits 3-5) and the boolean
     * properties. Fixed fields run to offset 28, where optional attribute blocks and then the
     * values follow. After the record it reads as many name records as the count at offset 26
     * gives.
     */
    public final ClassInfo readClass()
    {
        AttributeList    ctx    = state.metadata;
        ClassInfo classBody = new ClassInfo();

        readSection();

        ArrayList collect = new ArrayList();

        ListUtil.addItem(data, collect);

        int type = owner.readShort(header) & 65535;

        // collect the continuation records
        while (type == 60)
        {
            readSection();
            ListUtil.addItem(data, collect);

            type = owner.readShort(header) & 65535;
        }

        // The type word just read does not belong to this record; stepping the owner back two
        // bytes leaves it for the next reader.
        owner.skip(-2);
        // Parsing restarts on the first body, since the loop left data holding the last
        // continuation.
        data = (byte[]) collect.get(0);

        ClassHeader metaInfo = StringUtils.parseHeader(0, data);

        classBody.flags      = metaInfo.flags;
        classBody.thisIndex  = metaInfo.thisIndex;
        classBody.superIndex = metaInfo.superIndex;
        classBody.version    = metaInfo.version;
        CellValue3 object   = classBody.primaryRecord;
        Object    object2  = null;
        int          i        = 14;
        short th        = ByteUtil.readShort(i, data);

        classBody.hidden   = (th & 64) != 0;
        classBody.locked   = (th & 128) != 0;
        classBody.printed  = (th & 256) != 0;

        boolean expanded = (th & 512) != 0;

        classBody.expanded = (th & 1024) != 0;
        classBody.wrapped  = (th & 2048) != 0;
        classBody.filtered = (th & 4096) != 0;

        boolean custom = (th & 8192) != 0;
        int     k      = data[16] & 255;
        classBody.level  = k;

        byte byte2 = data[17];
        byte b      = (byte) (byte2 & 255);
        classBody.sorted   = (b & 1) != 0;
        classBody.grouped  = (b & 2) != 0;
        classBody.shared   = (b & 4) != 0;
        classBody.width    = ByteUtil.readShort(18, data);
        classBody.height   = ByteUtil.readShort(20, data);

        int l1 = ByteUtil.readInt(22, data);

        short length = ByteUtil.readShort(26, data);
        int      i1     = 28;

        // The first attribute block is present when the printed bit (8) is set and bit 9 is clear.
        // The second is present when the filtered bit (12) is set and bit 13 is clear. Each call
        // returns the offset where the next field starts.
        if (classBody.printed && !expanded)
        {
            OptionalValue useXF = new OptionalValue();

            classBody.nameOption = useXF;

            i1       = readAttributes(i1, useXF);
        }

        if (classBody.filtered && !custom)
        {
            OptionalValue xf = new OptionalValue();

            classBody.valueOption = xf;

            i1     = readAttributes(i1, xf);
        }

        int chunk = 0;

        // A secondary value exists only when the int at offset 22 is positive. Its type comes from
        // bits 3-5 of the flags word; for example flags 25 give type 3 (string) here and type 1
        // (int) for the primary value.
        if (l1 > 0)
        {
            i = (th >> 3) & 7;

            switch (i)
            {
            case 1:
                object2 = new CellValue3(classBody.height);
                classBody.secondaryRecord = (CellValue3) object2;
                i  = ByteUtil.readInt(i1, data);
                ((CellValue3) object2).type  = 6;
                ((CellValue3) object2).value = Integer.valueOf(i);
                i1 += 4;
                break;

            case 2:
                object2 = new CellValue3(classBody.height);
                classBody.secondaryRecord = (CellValue3) object2;
                double d = ByteUtil.readDouble(i1, data);

                ((CellValue3) object2).type  = 1;
                ((CellValue3) object2).value = Double.valueOf(d);
                i1 += 8;
                break;

            case 3:
                object2 = new CellValue3(classBody.height);
                classBody.secondaryRecord = (CellValue3) object2;
                // A string may run into the next continuation body. data, the chunk index and the
                // offset are taken back from the reader so the primary value is read from where
                // the string ended.
                final ChunkedStringReader xssfRichTextString = new ChunkedStringReader(collect);

                Object o2  = xssfRichTextString.readEntry(data, 0, i1);
                data    = xssfRichTextString.current;
                chunk   = xssfRichTextString.chunkIndex;
                i1      = xssfRichTextString.position;
                ((CellValue3) object2).value = o2;
                ((CellValue3) object2).type  = 4;
                break;

            case 4:
                object2 = new CellValue3(classBody.height);
                classBody.secondaryRecord = (CellValue3) object2;

                final Object value;

                // The two-byte value holds an integer code in the second byte when the first byte
                // is 0 (type 3), or otherwise a boolean that is true only when the second byte is
                // 1 (type 2).
                if (data[i1] == 0)
                {
                    value = Integer.valueOf(data[i1 + 1] & 255);
                    ((CellValue3) object2).type = 3;
                }
                else
                {
                    if (data[i1 + 1] == 1)
                    {
                        value = DefaultsHolder.trueValue;
                    }
                    else
                    {
                        value = DefaultsHolder.falseValue;
                    }

                    ((CellValue3) object2).type = 2;
                }

                ((CellValue3) object2).value = value;
                i1     += 2;
                break;

            case 5:
                object2 = new CellValue3(classBody.height);
                classBody.secondaryRecord = (CellValue3) object2;
                final short size = ByteUtil.readShort(i1, data);
                i1 += 2;

                if (size > 0)
                {
                    // The stored length prefix is the requested size, but the offset advances by
                    // the bytes the token reader actually consumed. A non-positive size leaves the
                    // record without a type or value.
                    final byte[] storage = encodeSlice(data, i1, size);
                    i1     += storage.length - 2;
                    classBody.secondaryRecord.type  = 5;
                    classBody.secondaryRecord.value = new Cell2(storage,
                            classBody.width, classBody.height);
                }

                i1++;
            }
        }

        // The primary value uses the same type codes as the secondary one and starts where the
        // secondary value ended. Its type tags match: 6 int, 1 double, 4 string, 2 boolean, 3 byte
        // code, 5 token bytes.
        i   = th & 7;

        switch (i)
        {
        case 1:
            object2 = new CellValue3(classBody.height);
            classBody.primaryRecord = (CellValue3) object2;
            i = ByteUtil.readInt(i1, data);
            ((CellValue3) object2).type     = 6;
            ((CellValue3) object2).value    = Integer.valueOf(i);
            break;

        case 2:
            object2 = new CellValue3(classBody.height);
            classBody.primaryRecord = (CellValue3) object2;

            double d = ByteUtil.readDouble(i1, data);

            ((CellValue3) object2).value = Double.valueOf(d);
            ((CellValue3) object2).type  = 1;
            break;

        case 3:
            object2 = new CellValue3(classBody.height);
            classBody.primaryRecord = (CellValue3) object2;

            final ChunkedStringReader xssfRichTextString2 = new ChunkedStringReader(collect);

            // Passing chunk continues in the continuation body where the secondary string
            // finished, or in body 0 when there was none.
            Object o2 = xssfRichTextString2.readEntry(data, chunk, i1);

            data                         = xssfRichTextString2.current;
            ((CellValue3) object2).type  = 4;
            ((CellValue3) object2).value = o2;
            break;

        case 4:
            object2 = new CellValue3(classBody.height);
            classBody.primaryRecord = (CellValue3) object2;
            final Object o;

            if (data[i1] != 0)
            {
                if (data[i1 + 1] == 1)
                {
                    o                        = DefaultsHolder.trueValue;
                }
                else
                {
                    o = DefaultsHolder.falseValue;
                }

                ((CellValue3) object2).value = o;
                ((CellValue3) object2).type  = 2;
            }
            else
            {
                o                            = Integer.valueOf(data[i1 + 1] & 255);
                ((CellValue3) object2).type  = 3;
                ((CellValue3) object2).value = o;
            }

            break;

        case 5:
            classBody.primaryRecord = new CellValue3(classBody.height);
            final short size2 = ByteUtil.readShort(i1, data);
            i1 += 2;

            if (size2 > 0)
            {
                final byte[] storage2 = encodeSlice(data, i1, size2);
                classBody.primaryRecord.type  = 5;
                classBody.primaryRecord.value = new Cell2(storage2,
                        classBody.width, classBody.height);
            }
        }

        k = length;

        // The name array is allocated only for a non-zero count; the loop below runs zero times
        // otherwise, so it never reads the unallocated array.
        if (k != 0)
        {
            classBody.cellNames = new CellName[k];
        }

        for (int i2 = 0; i2 < k; i2++)
        {
            classBody.cellNames[i2] = new CellName(context,
                    null, false);

            CellName cellName = classBody.cellNames[i2];
            // Every name slot is filled, but only a following type-340 record supplies its fields.
            // Any other type leads to the reader call instead, and the slot keeps the defaults it
            // was built with.
            int          m        = owner.readShort(header) & 65535;

            if (m != 340)
            {
                owner.reader.advance(1, -2);
            }
            else
            {
                readSection();

                ByteUtil.readShort(0, data);

                // The name's character count is byte 2, and the call is told whether byte 3 is
                // zero; the characters start at offset 4.
                cellName.setName(StreamCopier.read(4, data[2] & 255, data[3] == 0, data));

                // The remaining fields use fixed offsets: 66 offset, 70 style bits, 74 colour, 76
                // escapement, 78 family, 79 mode, 80 kind, 81 flags. setField is called after the
                // offset, mode and kind are stored.
                int offset = ByteUtil.readInt(66, data);
                cellName.offset = offset;

                cellName.setField(12);

                boolean flag3 = (data[70] & 255 & 2) != 0;

                cellName.setBold(flag3);

                flag3 = (data[70] & 255 & 128) != 0;
                cellName.setItalic(flag3);

                short fc = ByteUtil.readShort(74, data);
                cellName.setColor(fc);

                switch (data[76])
                {
                case 2:
                    cellName.setSuperscript(true);
                    break;

                case 1:
                    cellName.setSubscript(true);
                    break;
                }

                // Only family codes 1 to 4 are applied; 0 and others leave the family unset.
                switch (data[78])
                {
                case 1:
                    cellName.setFamily(1);
                    break;

                case 2:
                    cellName.setFamily(2);
                    break;

                case 3:
                    cellName.setFamily(3);
                    break;

                case 4:
                    cellName.setFamily(4);
                    break;
                }

                cellName.mode = data[79];
                cellName.setField(14);

                cellName.kind = (byte) data[80];
                cellName.setField(15);

                short flags = ByteUtil.readShort(81, data);

                cellName.setProperty(3, flags, false);
            }
        }

        return classBody;
    }

    /**
     * Reads one record holding a list of cell ranges and an optional attribute block. The header's
     * version minus one becomes the index. Byte 14 carries the active (bit 0), no-attributes (bit
     * 1) and locked (bit 2) flags, and the word at 16 is the range count.
     */
    public final MemberTable readMemberTable()
    {
        AttributeList    ctx     = state.metadata;
        MemberTable extBook = new MemberTable();

        readSection();

        ClassHeader header2 = StringUtils.parseHeader(0, data);
        int         th1     = 14;
        byte[]      pt2     = data;

        extBook.index = header2.version - 1;

        int i1 = pt2[th1] & 255;

        extBook.active = (i1 & 1) != 0;

        boolean mark = (i1 & 2) != 0;

        extBook.locked = (i1 & 4) != 0;

        ArrayList list = new ArrayList();
        pt2 = data;

        int len2 = ByteUtil.readShort(16, pt2);
        int pt1      = 18;
        int j        = 0;

        // Each range is 8 bytes of four shorts from offset 18. The loop also stops at the end of
        // data, so a count larger than the record yields fewer ranges.
        while ((j < len2) && (pt1 < pt2.length))
        {
            CellArea address = new CellArea();

            address.startRow    = ByteUtil.readShort(pt1, pt2);
            address.endRow      = ByteUtil.readShort(pt1 + 2, pt2);
            address.startColumn = ByteUtil.readShort(pt1 + 4, pt2);
            address.endColumn   = ByteUtil.readShort(pt1 + 6, pt2);

            ListUtil.addItem(address, list);

            pt1   += 8;
            j++;
        }

        extBook.entries = list;

        // Attributes follow the last range read; with 2 ranges they start at 34. The offset
        // readAttributes returns is not needed because nothing else is read from this record.
        if (!mark)
        {
            OptionalValue xf = new OptionalValue();

            extBook.value = xf;
            readAttributes(pt1, xf);
        }

        return extBook;
    }

    /**
     * Reads an 8-byte range at pt: two row shorts, then two column fields of which only the low
     * byte (at pt+4 and pt+6) is read, giving columns 0 to 255.
     */
    public static CellArea readEntry(int pt, byte[] data2)
    {
        CellArea address = new CellArea();

        address.startRow    = ByteUtil.readShort(pt, data2);
        address.endRow      = ByteUtil.readShort(pt + 2, data2);
        address.startColumn = data2[pt + 4] & 255;
        address.endColumn   = data2[pt + 6] & 255;

        return address;
    }

    /**
     * Decodes one operand entry starting at pointer[0], which works as an in/out cursor and is
     * left just past the entry. Layout: 4 skipped bytes, a record id word, a kind byte, a traits
     * byte (bit 0 text, bit 1 flag), 5 extra bytes for kind 24, an 8-byte reference, then either a
     * text or three trailing shorts.
     */
    public final InstructionInfo readOperand(final int[] pointer)
    {
        final AttributeList                 ctx        = state.metadata;
        final InstructionInfo instruction = new InstructionInfo();

        int pos     = pointer[0];
        pos        += 4;
        instruction.recordId = ByteUtil.readWord(pos, data) & 65535;
        pos        += 2;

        final byte[] pt = data;

        instruction.kind = pt[pos];
        pos++;

        int traits = pt[pos] & 255;

        instruction.hasText = (traits & 1) != 0;
        instruction.flagged = (traits & 2) != 0;
        pos++;

        if (instruction.kind == 24)
        {
            pos        += 5;
        }

        final byte               b   = instruction.kind;

        // Only the low five bits of the kind choose the reference form: 4 or 26 (for example kind
        // 58) is one cell with a short row and a byte column; 5 or 27 is a full range. Other kinds
        // leave row, column and area unset.
        switch (b & 255 & 31)
        {
        case 4:
        case 26:
            short first = ByteUtil.readShort(pos, pt);

            instruction.row = first;

            int   col   = data[pos + 2] & 255;

            instruction.column = col;
            instruction.area = CellArea.of(first, col, first, col);
            break;

        case 5:
        case 27:
            instruction.area = readEntry(pos, pt);
            break;
        }

        // The reference field is always 8 bytes, even when the single-cell form reads only three
        // of them.
        pos += 8;

        if (instruction.hasText)
        {
            // pointer[0] is moved to the text start so readNextString can read from there and
            // advance it; pos then continues from where the string ended.
            instruction.count = ByteUtil.readShort(pos, data);
            pos    += 2;

            // the text starts 1 byte after the encoding flag when it is zero, else 4 bytes after
            pointer[0] = pos + ((instruction.encoding = data[pos]) == 0 ? 1 : 4);
            instruction.value = StreamCopier.readNextString(data, pointer);
            pos     = pointer[0];
        }
        else
        {
            // Without text, three shorts follow: a count, then a row and column that replace any
            // row and column taken from the reference.
            instruction.count = ByteUtil.readShort(pos, data);
            pos    += 2;
            instruction.row = ByteUtil.readShort(pos, data);
            pos    += 2;
            instruction.column = ByteUtil.readShort(pos, data);
            pos    += 2;
        }

        pointer[0] = pos;

        return instruction;
    }

    /**
     * Reads a two-byte length and then that many body bytes into data. It expects the stream to be
     * positioned just past a record's type, as readClass arranges. A zero length reads no body and
     * leaves data null.
     */
    public final void readSection()
    {
        sectionLength = owner.readShort(header);

        int n = sectionLength;

        if ((n & 65535) != 0)
        {
            data = new byte[sectionLength];
            owner.readFully(data);
        }
        else
        {
            data = null;
        }
    }
}
