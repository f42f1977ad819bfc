package bytes;

import java.util.List;

/** Makes byte chunks and joins them. */
public final class ChunkUtils {
    private ChunkUtils() {
    }

    /** A chunk holding a copy of length bytes of buf from offset. */
    public static ByteChunk wrap(byte[] buf, int offset, int length) {
        byte[] data = new byte[length];
        // Copies the bytes, so later changes to buf leave the chunk alone.
        System.arraycopy(buf, offset, data, 0, length);
        return new ByteChunk(data);
    }

    /** One chunk holding the bytes of every chunk of the list, in order. */
    public static ByteChunk merge(List chunks) {
        // Sizes are summed first so that one array holds everything; an empty list gives an empty
        // chunk.
        int total = 0;
        for (Object chunk : chunks) {
            // Each element must be a ByteChunk, or the cast fails.
            total += ((ByteChunk) chunk).data.length;
        }
        byte[] data = new byte[total];
        int pos = 0;
        for (Object chunk : chunks) {
            byte[] part = ((ByteChunk) chunk).data;
            System.arraycopy(part, 0, data, pos, part.length);
            pos += part.length;
        }
        return new ByteChunk(data);
    }
}
