package app.render;

/**
 * The keystream state of an RC4-encrypted BIFF8 stream read record by record
 * (IntMatrixAdapter.decodeStream / transformBlock): the ARCFOUR handle of a StreamCipher, re-keyed
 * per 1024-byte block, with the stream positions up to which the keystream has been used
 * (position for the record data, secondaryPosition for the replayed records).
 */
public final class Rc4Context {
    public final StreamCipher stream;
    public final CipherHandle cipher;
    public long position;
    public long secondaryPosition;

    public Rc4Context(StreamCipher stream) {
        this.stream = stream;
        this.cipher = stream.handle;
    }

    /** Re-keys the keystream for the given 1024-byte block, starting at its first byte. */
    public final void rekey(long block) {
        // The block is narrowed to int for StreamCipher.seek. position and secondaryPosition are
        // not changed here.
        this.stream.seek((int) block);
    }
}
