package app.ads.di;

import java.nio.ByteBuffer;

/**
 * The ChaCha20 stream cipher core of an AEAD: block gives the 64-byte key stream block for a
 * counter and nonce; the variants differ in their nonce size.
 */
public abstract class ChaCha20Core {
    public int initialCounter;

    public abstract int nonceSizeInBytes();

    /**
     * The nonce must be nonceSizeInBytes() long; counter picks which 64-byte block is returned.
     */
    public abstract ByteBuffer block(int counter, byte[] nonce);
}
