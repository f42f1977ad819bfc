// A drawing's shape-id counter (the block descriptor of its
// level, starting at the row before the drawing's range) and the stream it belongs to.
package w2;

import app.render.BlockDescriptor;
import app.render.SheetShapeList;
import app.render.SourceStream;

public final class CounterHandle {
    public final Object descriptor;
    public final Object stream;

    public CounterHandle(SheetShapeList list, SourceStream stream, int id, int row) {
        this.descriptor = new BlockDescriptor(id, row);
        this.stream = stream;
    }

    /**
     * Fills the first 80 bytes of data with the drawing's OfficeArt header: the drawing container
     * (length recordLength), the drawing record (shape count and last shape id from the descriptor),
     * the group container (length total) and the patriarch group shape, whose id is the first of
     * the descriptor's 1024-id block.
     */
    public void write(int recordLength, int total, byte[] data) {
        BlockDescriptor block = (BlockDescriptor) this.descriptor;
        put(data, 0, 0x000F, 0xF002, recordLength);
        put(data, 8, (block.level & 0xfff) << 4, 0xF008, 8);
        put32(data, 16, block.refCount);
        put32(data, 20, block.limit);
        put(data, 24, 0x000F, 0xF003, total);
        put(data, 32, 0x000F, 0xF004, 40);
        put(data, 40, 0x0001, 0xF009, 16);
        for (int i = 48; i < 64; i++) {
            data[i] = 0;
        }
        put(data, 64, 0x0002, 0xF00A, 8);
        put32(data, 72, block.limit / 1024 * 1024);
        // Group and patriarch flags.
        put32(data, 76, 0x5);
    }

    private static void put(byte[] data, int pos, int verInstance, int type, int length) {
        data[pos] = (byte) verInstance;
        data[pos + 1] = (byte) (verInstance >> 8);
        data[pos + 2] = (byte) type;
        data[pos + 3] = (byte) (type >> 8);
        put32(data, pos + 4, length);
    }

    private static void put32(byte[] data, int pos, int value) {
        data[pos] = (byte) value;
        data[pos + 1] = (byte) (value >> 8);
        data[pos + 2] = (byte) (value >> 16);
        data[pos + 3] = (byte) (value >> 24);
    }
}
