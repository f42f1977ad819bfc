package zip.stream;

import app.ads.di.ChaCha20Core;
import app.render.AeadCipher;
import crypto.StreamCipherCore;

/**
 * The base of the zip archive providers: the entry names, sizes and streams of an archive. It
 * shares its base class with a cipher, whose operations an archive does not support.
 */
public abstract class ZipArchive extends AeadCipher {

    public ZipArchive(int mode) {
        super(mode);
    }

    /**
     * Every cipher operation throws; an archive offers none of them.
     */
    @Override
    public final int getNonceSize() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final ChaCha20Core createCipher(int initialCounter, byte[] key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final StreamCipherCore createStreamCipher(int initialCounter, byte[] key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean isSupported() {
        // false tells callers the cipher side is unavailable before any of its calls throws.
        return false;
    }
}
