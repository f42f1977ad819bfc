package random;

import java.security.SecureRandom;

/**
 * Random bytes for file ids and key material.
 */
public final class RandomSource {
    /**
     * One generator is shared by the whole process. SecureRandom may be used from several threads.
     */
    private static final RandomSource INSTANCE = new RandomSource();
    private final SecureRandom random = new SecureRandom();

    public static RandomSource getInstance() {
        return INSTANCE;
    }

    /** Sixteen random bytes. */
    public final byte[] generateBytes() {
        // Each call returns a new 16-byte (128-bit) array, which callers may keep or change.
        byte[] bytes = new byte[16];
        this.random.nextBytes(bytes);
        return bytes;
    }
}
