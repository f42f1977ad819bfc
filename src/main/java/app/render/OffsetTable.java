/*
 * Keeps a list of entries read either as StorageEntry objects or as boxed Long offsets, and writes
 * the offsets out as consecutive 4-byte values.
 */
package app.render;

import app.io.ByteStream;
import java.util.ArrayList;

public class OffsetTable {
    public final ArrayList entries;

    /**
     * The index is masked to its low 32 bits before the int cast; an element of another type makes
     * the cast throw ClassCastException.
     */
    public final StorageEntry getEntry(long index) {
        return (StorageEntry) entries.get((int) (0xFFFFFFFFL & index));
    }

    public final long getLong(long index) {
        return (long) (Long) entries.get((int) (0xFFFFFFFFL & index));
    }

    public final ByteStream toBytes() {
        ByteStream ast = new ByteStream();
        byte[] bytesampleY = new byte[16];

        // Write the offsets.
        long i = 0;
        while ((0xFFFFFFFFL & i) < entries.size()) {
            // Each offset is written least significant byte first, so 0x01020304 produces bytes 04
            // 03 02 01.
            long offset = getLong(i) & 0xFFFFFFFFL;
            bytesampleY[0] = (byte) offset;
            bytesampleY[1] = (byte) (offset >> 8);
            bytesampleY[2] = (byte) (offset >> 16);
            bytesampleY[3] = (byte) (offset >> 24);
            ast.write(bytesampleY, 0, 4);
            i += 1;
        }
        return ast;
    }

    public OffsetTable(int type) {
        switch (type) {
            case 1:
                entries = new ArrayList();
                break;
            default:
                entries = new ArrayList();
                break;
        }
    }
}
