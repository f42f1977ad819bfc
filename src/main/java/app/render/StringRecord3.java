/*
 * Binary record whose type and payload depend on the constructor. Type 0x93 carries no data. Type
 * 0x29d carries 10 bytes, the first two taken from the font checksum, or 0 without a font. Type
 * 0x227 carries an encoded string.
 */
package app.render;

import app.util.ByteUtil;

public final class StringRecord3 extends BinaryRecord2 {

    public StringRecord3(final app.model.RecordOwner settings) {
        recordType = 0x93;
    }

    public StringRecord3(final Header dims) {
        recordType = 0x29d;
        data = new byte[10];
        final FontResource colorMap = dims.font;
        System.arraycopy(ByteUtil.toBytes((colorMap == null) ? 0 : colorMap.checksum()), 0, data, 0, 2);
    }

    public StringRecord3(final String name) {
        recordType = 0x227;
        app.bytes.ByteWriter.writeString(0, name, data = new byte[app.text.TextMath.encodedLength(name, 2, 4)]);
    }

}
