package crypto;

import java.nio.ByteBuffer;

/**
 * The stream cipher core of an AEAD's mode 4 (AeadCipher), beside app.ads.di.ChaCha20Core for the
 * other modes: block gives the 64-byte key stream block for a counter and nonce.
 */
public abstract class StreamCipherCore {
    public int initialCounter;

    public abstract int nonceSizeInBytes();

    /**
     * One 64-byte block per counter value; nonce length should match nonceSizeInBytes().
     */
    public abstract ByteBuffer block(int counter, byte[] nonce);
}
