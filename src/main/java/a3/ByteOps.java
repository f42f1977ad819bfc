// An array-copy helper: copies a range of one byte array to the
// front of another.
package a3;

public final class ByteOps {
    private ByteOps() {
    }

    /** Copies source[start..end) to the front of target. */
    public static void copy(int start, int end, byte[] source, byte[] target) {
        // target must hold at least end - start bytes. end equal to start copies nothing; end
        // below start throws.
        System.arraycopy(source, start, target, 0, end - start);
    }
}
