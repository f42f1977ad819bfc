package app.ads.di;

import java.io.EOFException;

/**
 * A media input read from front to back, that can also be looked at ahead (HyperlinkInfo): read
 * and skip consume bytes, peeked bytes stay unread until resetPeek drops the look-ahead.
 */
public interface ByteInput extends HyperlinkInfo {

    /** Reads length bytes into target at offset; false when the input ends first and allowEnd. */
    boolean readFully(int offset, int length, boolean allowEnd, byte[] target) throws EOFException;

    /**
     * This consumes length bytes and throws EOFException if the input ends first.
     */
    void skipFully(int length) throws EOFException;

    /**
     * After this, peeking starts again at the current read position.
     */
    void resetPeek();
}
