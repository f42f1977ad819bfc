/*
 * Builds BinaryRecord2 records in three ways. A data type code picks only the record type, a font
 * resource is serialized into a byte layout with length prefixes, and a token writer's bytes are
 * copied in as the payload.
 */
package app.render;

import app.util.ByteUtil;

public final class BinaryBlock2 extends BinaryRecord2 {
    public BinaryBlock2(int dataType) {
        // Type 4 gives record 156, type 5 gives 370 and any other code gives 137; this constructor
        // sets no data.
        switch (dataType) {
            case 4:
                this.recordType = 156;
                return;
            case 5:
                this.recordType = 370;
                return;
            default:
                this.recordType = 137;
                return;
        }
    }

    public BinaryBlock2(PayloadHolder payloadHolder) {
        this.recordType = 676;
        if (payloadHolder.payload == null) {
            payloadHolder.payload = new FontResource();
        }
        FontResource fontResource = payloadHolder.payload;
        // The size is data length + 4 + 22, then plus uri length + 4, then plus 2 bytes per key
        // char + 4. For 10 data bytes, 8 uri bytes and a 2-char key, that gives 36, then 48, then
        // 56 bytes.
        int dataEnd = ((byte[]) fontResource.data).length + 4 + 22;
        int uriEnd = ((byte[]) fontResource.fontUri).length + 4 + dataEnd;
        this.data = new byte[(fontResource.key.length() << 1) + 4 + uriEnd];
        System.arraycopy(ByteUtil.toBytes(fontResource.limit), 0, this.data, 0, 4);
        // The return value is used as the next write position, so the data length prefix follows
        // the fixed text directly.
        int offset = app.bytes.ByteWriter.writeUtf16(6, "Aspose", this.data);
        System.arraycopy(ByteUtil.toBytes(((byte[]) fontResource.data).length), 0, this.data, offset, 4);
        offset += 4;
        byte[] payloadData = (byte[]) fontResource.data;
        System.arraycopy(payloadData, 0, this.data, offset, payloadData.length);
        offset += ((byte[]) fontResource.data).length;
        System.arraycopy(ByteUtil.toBytes(((byte[]) fontResource.fontUri).length), 0, this.data, offset, 4);
        offset += 4;
        byte[] uriData = (byte[]) fontResource.fontUri;
        System.arraycopy(uriData, 0, this.data, offset, uriData.length);
        offset += ((byte[]) fontResource.fontUri).length;
        byte[] bytes = this.data;
        app.bytes.ByteWriter.writeUtf16(offset, fontResource.key, bytes);
    }

    public BinaryBlock2(TokenWriter externalRef) {
        this.recordType = 585;
        // The writer's array is copied rather than shared, and a null array yields an empty
        // payload.
        if (externalRef.writer.data != null) {
            this.data = new byte[externalRef.writer.data.length];
            System.arraycopy(externalRef.writer.data, 0, this.data, 0, this.data.length);
            return;
        }
        this.data = new byte[0];
    }
}
