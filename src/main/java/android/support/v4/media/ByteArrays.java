package android.support.v4.media;

/** Byte array copies (the same copy as MediaStateHelper.copyAndAdd). */
public final class ByteArrays {

    /** Copies length bytes of source from sourcePos into dest at base plus offset, and returns first plus second. */
    public static int arraycopyAndAdd(int base, int offset, byte[] source, int sourcePos, byte[] dest, int length, int first, int second) {
        // Out-of-range positions throw IndexOutOfBoundsException before any byte is written. The
        // returned sum does not depend on the copy.
        System.arraycopy(source, sourcePos, dest, base + offset, length);
        return first + second;
    }
}
