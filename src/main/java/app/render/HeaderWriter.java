/*
 * Builds binary record payloads: each constructor sets a record type and fills the data byte
 * array. The font constructor writes font.limit in the first 4 bytes and sets four flag bytes. It
 * then either writes -1 at 76, or writes the font data, font URI and key one after another from
 * byte 72. The options constructor writes one flag byte followed by four 4-byte zero fields.
 */
package app.render;

import app.util.StringUtil;
import app.util.ByteUtil;
import app.bytes.ByteWriter;

public final class HeaderWriter extends BinaryRecord2
{
    public HeaderWriter(Header header)
    {
        recordType = 678;

        // A missing font is replaced by a new FontResource, which is also stored back on the
        // header.
        if (header.font == null)
        {
            header.font = new FontResource();
        }

        FontResource font      = header.font;
        int                length     = StringRecord2.measureString(font);

        // A measured length of 10 gives a 78-byte array.
        length += 68;

        data = new byte[length];

        byte[] byteArray = ByteUtil.toBytes(font.limit);
        System.arraycopy( byteArray, 0, data, 0, 4);
        byte[] a4 = data;

        a4[8]  = 1;
        a4[12] = 1;
        a4[48] = 1;
        a4[64] = 1;

        int offset = 72;

        if ((font.key == null) || (font.data == null))
        {
            // Without a key or data, -1 is written at 76 and no variable-length parts follow.
            app.util.MathUtil.writeInt(a4, 76, -1);
        }
        else
        {
            app.util.MathUtil.writeInt(a4, 68, ((byte[]) font.data).length);
            app.util.MathUtil.copyBytes( offset, ((byte[]) font.data).length, (byte[]) font.data, a4);

            // With 5 data bytes, the URI length goes at 77 and the URI bytes start at 81.
            offset += ((byte[]) font.data).length;

            app.util.MathUtil.writeInt(a4, offset, ((byte[]) font.fontUri).length);
            offset += 4;

            app.util.MathUtil.copyBytes( offset, ((byte[]) font.fontUri).length, (byte[]) font.fontUri, a4);

            offset += ((byte[]) font.fontUri).length;
            ByteWriter.writeOptionalString(offset, font.key, a4);
        }
    }

    public HeaderWriter(SimpleOptions options)
    {
        recordType = 1083;

        options.getClass();

        // One flag byte plus four 4-byte fields gives 17 bytes.
        int length = 1 + 4 + 4 + 4 + 4;

        data = new byte[length];

        if (!StringUtil.isSupported(null))
        {
            data[0] |= 2;
        }

        if (!StringUtil.isSupported(null))
        {
            throw null;
        }

        byte[] byteArray = ByteUtil.toBytes(0);

        System.arraycopy( byteArray, 0, data, 1, 4);

        byteArray = ByteUtil.toBytes(0);
        System.arraycopy( byteArray, 0, data, 5, 4);

        byteArray = ByteUtil.toBytes(0);
        System.arraycopy( byteArray, 0, data, 9, 4);

        byteArray = ByteUtil.toBytes(0);
        System.arraycopy( byteArray, 0, data, 13, 4);
    }
}
