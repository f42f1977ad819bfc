package c2;

/**
 * Bit arithmetic.
 */
public final class BitMath {
    private BitMath() {
    }

    /** One MD5 step: b plus (a + x) rotated left by s bits. */
    public static int rotateAdd(int a, int x, int s, int b) {
        // Int overflow wraps around, as 32-bit MD5 arithmetic expects.
        return b + Integer.rotateLeft(a + x, s);
    }
}
