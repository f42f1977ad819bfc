package app.ads.di;

/**
 * A media input that can be looked at ahead of its read position: peeked bytes stay unread.
 * getLength is -1 when unknown.
 */
public interface HyperlinkInfo {
    /**
     * -1 means the length is unknown; check for it before using the value as a size.
     */
    long getLength();

    long getPosition();

    /** Peeks length bytes into target at offset; false when the input ends first and allowEnd. */
    boolean tryPeek(int offset, int length, boolean allowEnd, byte[] target);

    void peekFully(byte[] target, int offset, int length);

    void skipPeek(int length);
}
