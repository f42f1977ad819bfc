package app.render;

/**
 * Reads a stored picture of the workbook's picture list (ResourceCache2) as a Chunk: its image
 * file bytes (BaseImageDecoder.getBytes, not compressed) and their count.
 */
public final class ChunkReader {
    private ChunkReader() {
    }

    public static Chunk read(BaseImageDecoder entry) {
        Chunk chunk = new Chunk();
        // A null entry gives a Chunk with null bytes and count 0, not an exception.
        chunk.bytes = entry == null ? null : entry.getBytes();
        chunk.compressed = false;
        chunk.count = chunk.bytes == null ? 0 : chunk.bytes.length;
        return chunk;
    }
}
