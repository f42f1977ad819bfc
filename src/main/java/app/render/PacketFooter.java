/*
 * Writes a closing record: a four-byte header with its type code and a length field of zero, then
 * the raw data bytes.
 */
package app.render;

import app.util.ByteUtil;

public final class PacketFooter extends SizedRecord {

    public PacketFooter() {
        type = (short) 2162;
    }

    @Override
    public final void writeTo(TaggedWrapper tagged) {
        byte[] bytes = new byte[4];
        System.arraycopy(ByteUtil.shortToBytes(type), 0, bytes, 0, 2);
        System.arraycopy(ByteUtil.shortToBytes(0), 0, bytes, 2, 2);
        tagged.writeRaw(bytes);
        tagged.writeRaw(data);
    }

}
