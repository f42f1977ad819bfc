/*
 * Serialises a record whose type code is set in the constructor, emitted as length-prefixed
 * segments that each carry a 14-byte header. initChunk must fill the chunk before writeChunks
 * runs, and encodeRecords must build the payload before writePayload. encodeRecords sizes one byte
 * array from every record's first section, lets the counter write the leading part, and then
 * writes a block per record followed by any trailing bytes.
 */
package app.render;

import app.util.ByteUtil;
import java.util.Iterator;

public final class SegmentWriter extends SizedRecord {

    public ChunkBuffer chunk;

    public ChunkWriter payload;

    public SegmentWriter() {
        // Written as the first short of every segment.
        this.type = (short) 0x866;
    }

    public final void initChunk(SourceStream scrBuf) {
        // writeChunks reads the prefix, lengths and chunks of this buffer.
        this.chunk = new ChunkBuffer(14);
        this.chunk.read(scrBuf);
    }

    public final void encodeRecords(SheetShapeList storage) {
        this.payload = new ChunkWriter(null);
        w2.CounterHandle context = storage.counter;
        androidx.appcompat.widget.e_2.checkNotNull(context.stream);
        // Each record adds its first-section size plus 48 to a base of 48. Sections of 10 and 20
        // give 174, contentLen 198, and a 206-byte array before any trailing bytes are added.
        int headerLen = 48;
        for (int k = 0; k < storage.getRecordCount(); k++) {
            headerLen += storage.getRecord(k).builder.getFirstSection().computeSize() + 48;
        }
        int contentLen = 24 + headerLen;
        ElementStreamWriter extra = payload.owner;
        if (extra != null) {
            byte[] bytes = extra.header;
            if (bytes != null) contentLen += bytes.length;
        }
        // Sets both data and payloadLength, which writePayload later sends as they are.
        context.write(contentLen, headerLen, payload.data = new byte[payload.payloadLength = contentLen + 8]);
        Iterator iterator = storage.iterator();
        // Per-record blocks start at byte 80, and each block's start is the position returned
        // after the previous block; the final position is where the trailing bytes go.
        int pos = 80;
        while (iterator.hasNext()) {
            SheetShape record = (SheetShape) iterator.next();
            SheetShape slot = record;
            byte[] data = payload.data;
            data[pos] = 15;
            data[pos + 2] = 4;
            data[pos + 3] = -16;
            // The size stored here is the first-section size plus 40.
            int anchorPos = android.support.v4.media.d_2.e(pos, 4, ByteUtil.intToBytes(slot.builder.getFirstSection().computeSize() + 40), 0, payload.data, 4, pos, 8);
            byte[] anchorData = payload.data;
            anchorData[anchorPos] = -78;
            anchorData[anchorPos + 1] = 4;
            anchorData[anchorPos + 2] = 10;
            anchorData[anchorPos + 3] = -16;
            anchorData[anchorPos + 4] = 8;
            int originPos = anchorPos + 8;
            System.arraycopy(ByteUtil.intToBytes(slot.builder.metaInfo.lowLimit), 0, payload.data, originPos, 4);
            int bodyPos = android.support.v4.media.d_2.e(originPos, 4, ByteUtil.intToBytes(slot.builder.metaInfo.flags), 0, payload.data, 4, originPos, 8);
            // writeEntries returns the number of bytes it wrote, so adding bodyPos gives the next
            // write position.
            int idPos = slot.builder.getFirstSection().writeEntries(record, payload.data, bodyPos, false) + bodyPos;
            byte[] idData = payload.data;
            idData[idPos + 2] = 16;
            idData[idPos + 3] = -16;
            idData[idPos + 4] = 8;
            int idStart = idPos + 8;
            // The extent with true is written first, followed by the extent with false.
            System.arraycopy(ByteUtil.intToBytes(slot.getExtentPixels(true)), 0, payload.data, idStart, 4);
            pos = android.support.v4.media.d_2.e(idStart, 4, ByteUtil.intToBytes(slot.getExtentPixels(false)), 0, payload.data, 4, idStart, 8);
        }
        ElementStreamWriter trailing = payload.owner;
        if (trailing != null) {
            byte[] bytes = trailing.header;
            if (bytes != null) System.arraycopy(bytes, 0, payload.data, pos, bytes.length);
        }
    }

    public final void writeChunks(TaggedWrapper wrapper) {
        ChunkBuffer chunkSegment = chunk;
        // The first segment's size is lengths[0], or defaultLength when there is no length list.
        int chunkSize = chunkSegment.lengths == null ? chunkSegment.defaultLength : (Integer) chunkSegment.lengths.get(0);

        wrapper.writeShort(type);
        // The length covers the data plus the 14-byte header; the cast keeps only the low 16 bits.
        wrapper.writeShort((short) (chunkSize + 14));
        var hdr = new byte[]{102, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0};
        wrapper.writeRaw(hdr);
        wrapper.writeBytes(chunkSize, chunkSegment.prefix);
        if (chunkSegment.chunks != null) {
            // The same header array is reused, and segments after the first have byte 12 set to 6
            // instead of 2.
            hdr[12] = 6;
            for (int x = 0; x < chunkSegment.chunks.size(); ) {
                byte[] record = (byte[]) chunkSegment.chunks.get(x++);
                // Because x has already been incremented, chunks[x-1] takes lengths[x] as its size
                // and falls back to its own length when the list is shorter.
                int sz = x < chunkSegment.lengths.size() ? ((Integer) chunkSegment.lengths.get(x)).intValue() : record.length;
                wrapper.writeShort(type);
                wrapper.writeShort((short) (sz + 14));
                wrapper.writeRaw(hdr);
                wrapper.writeBytes(sz, record);
            }
        }
    }

    public final void writePayload(TaggedWrapper wrapper) {
        wrapper.writeShort(type);
        int len = payload.payloadLength;
        // The payload goes out as a single segment, with byte 12 of its header set to 1.
        wrapper.writeShort((short) (len + 14));
        byte[] hdr = new byte[]{102, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0};
        wrapper.writeRaw(hdr);
        byte[] data = payload.data;
        wrapper.writeRaw(data);
    }
}
