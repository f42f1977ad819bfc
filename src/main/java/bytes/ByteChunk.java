package bytes;

/** A run of bytes read in one piece. */
public final class ByteChunk {
    final byte[] data;

    ByteChunk(byte[] data) {
        this.data = data;
    }

    /** A copy of the bytes. */
    public byte[] toBytes() {
        // Clones on each call, so callers cannot change the chunk's bytes.
        return data.clone();
    }
}
