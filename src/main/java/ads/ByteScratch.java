package ads;

/** A scratch buffer of a fixed size, reused for each read. */
public final class ByteScratch {
    public final byte[] buffer;

    public ByteScratch(int size) {
        // Zero-filled at creation; bytes from one read stay until the next read overwrites them.
        this.buffer = new byte[size];
    }
}
