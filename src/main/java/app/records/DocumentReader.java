package app.records;

import app.render.RecordHeader;

/**
 * Reads the 14-byte header that starts each revision log record: its size (4 bytes), revision id
 * (4), revision type (2), flags (2: bit 0 accepted, bit 1 an undo action) and sheet (2), all
 * little-endian.
 */
public final class DocumentReader {

    public static RecordHeader readHeader(int offset, byte[] data) {
        RecordHeader header = new RecordHeader();
        // Revision id from bytes 4 to 7; the size in bytes 0 to 3 is not read.
        header.key = (data[offset + 4] & 0xFF) | (data[offset + 5] & 0xFF) << 8 | (data[offset + 6] & 0xFF) << 16 | (data[offset + 7] & 0xFF) << 24;
        header.type = (data[offset + 8] & 0xFF) | (data[offset + 9] & 0xFF) << 8;
        // Only the low flag byte is read, since bits 0 and 1 are all that is used.
        int flags = data[offset + 10] & 0xFF;
        header.visible = (flags & 1) != 0;
        header.hidden = (flags & 2) != 0;
        // Sheet from bytes 12 and 13; data must hold offset + 14 bytes, or the read throws.
        header.level = (data[offset + 12] & 0xFF) | (data[offset + 13] & 0xFF) << 8;
        return header;
    }
}
