/*
 * Sets the record type and payload bytes of several small binary records, with one constructor per
 * kind. The static measureString computes a payload size, while encodeText and writeFontRuns
 * replace data on an existing record with encoded text.
 */
package app.render;

import app.util.ByteUtil;
import app.text.BoundsMath;

public final class StringRecord2 extends BinaryRecord2 {
    public StringRecord2(EmptyGroup g) {
        this.recordType = 538;
        throw null;
    }

    /**
     * BrtOleObject (644) of an embedded (not linked) object: aspect, update mode, shape id, flags
     * (bit 1 fAutoLoad), the prog id and the relation id.
     */
    public StringRecord2(final EmbeddedObject o) {
        this.recordType = 644;
        this.data = new byte[14 + ControlRecord.wideStringSize(o.progId) + ControlRecord.wideStringSize(o.relationId)];
        ControlRecord.putInt(this.data, 0, o.aspect);
        ControlRecord.putInt(this.data, 4, o.updateMode);
        ControlRecord.putInt(this.data, 8, o.shapeId);
        this.data[12] = (byte) (o.autoLoad ? 2 : 0);
        ControlRecord.putWideString(this.data, ControlRecord.putWideString(this.data, 14, o.progId), o.relationId);
    }

    /** BrtCFIcon (1154) of a custom icon set: the icon set the icon is taken from and its index. */
    public StringRecord2(final IconRule icon) {
        this.recordType = 1154;
        this.data = new byte[8];
        System.arraycopy(ByteUtil.toBytes4(icon.type), 0, this.data, 0, 4);
        System.arraycopy(ByteUtil.toBytes4(icon.offset), 0, this.data, 4, 4);
    }

    /**
     * Font colors use type 1055 and a payload with 4 leading bytes before the 8-byte value; other
     * colors use type 564, with the value at offset 0.
     */
    public StringRecord2(final ColorValue v, final TextDocument document, final boolean isFont) {
        if (isFont) {
            this.recordType = 1055;
        } else {
            this.recordType = 564;
        }
        final int offset = isFont ? 4 : 0;
        BinaryRecord2.writeCellValue(this.data = new byte[offset + 8], offset, v, 0, document);
    }

    /**
     * Only the type is chosen here: 3 gives 43, 4 gives 19 and any other value 463. data is not
     * set.
     */
    public StringRecord2(final int b) {
        switch (b) {
            case 3: {
                this.recordType = 43;
                break;
            }
            case 4: {
                this.recordType = 19;
                break;
            }
            default: {
                this.recordType = 463;
                break;
            }
        }
    }

    /**
     * The size is 12 when resource or its key is null. Otherwise it is 12 plus the lengths of data
     * and fontUri, where present, passed with the key to BoundsMath.stringSize.
     */
    public static int measureString(final FontResource resource) {
        int n = 12;
        if (resource != null) {
            final String key = resource.key;
            if (key != null) {
                final byte[] header = resource.data;
                byte[] payload;
                if (header != null) {
                    n = 12 + header.length;
                }
                else {
                    n = 12;
                }
                payload = resource.fontUri;
                if (payload != null) {
                    n += payload.length;
                }
                n = BoundsMath.stringSize(key, 2, n);
            }
        }
        return n;
    }

    /**
     * Sizes data with BoundsMath.stringSize from a base of 5, then writes s through ByteWriter.
     */
    public final void encodeText(final String s) {
        this.data = new byte[BoundsMath.stringSize(s, 2, 5)];
        app.bytes.ByteWriter.write(1, s, this.data);
    }

    /**
     * Each 4-byte run in string_properties holds a text position and a font index. The output
     * keeps the position and replaces the index with that font's position in book.fontTable, or -1
     * when none matches. The run count, runs.length / 4, is written first. Example: 12 input bytes
     * give a count of 3 and three 4-byte runs.
     */
    public final void writeFontRuns(final TextRunTable textRunTable, final TextDocument textDocument) {
        final byte[] runs = textRunTable.string_properties;
        final int length = runs.length;
        final byte[] data = new byte[textRunTable.text.length() * 2 + 5 + 4 + length];
        this.data = data;
        data[0] = 1;
        int offset = app.bytes.ByteWriter.write(1, textRunTable.text, data);
        System.arraycopy(ByteUtil.intToBytes(runs.length / 4), 0, this.data, offset, 4);
        offset += 4;
        for (int i = 0; i < length; i += 4) {
            final int n = ByteUtil.readShort(i, runs) & 0xFFFF;
            final int n2 = 0xFFFF & ByteUtil.readShort(i + 2, runs);
            final Workbook2 book = textDocument.book;
            int n3 = 0;
            while (true) {
                if (n3 >= book.fontTable.size()) {
                    n3 = -1;
                    break;
                }
                if (n2 == book.fontTable.get(n3).index) {
                    break;
                }
                ++n3;
            }
            System.arraycopy(ByteUtil.intToBytes(n), 0, this.data, offset, 2);
            offset += 2;
            System.arraycopy(ByteUtil.intToBytes(n3), 0, this.data, offset, 2);
            offset += 2;
        }
    }
}
