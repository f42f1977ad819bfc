package app.render;

/**
 * The caller's side of an inflate stream: the output buffer with its write position and free
 * space, the checksum in use and the running checksum value.
 */
public class StreamState {
    public byte[] output;
    public int outPos;
    public int outAvail;
    public Checker checker;
    /**
     * This is a long so an unsigned 32-bit checksum value never goes negative.
     */
    public long adler;
}
