package shortcodec;

/**
 * The helpers of app.util.ByteUtil, under the name these callers use, with their other forms.
 */
public final class ByteUtil extends app.util.ByteUtil {

    public static int readWord(int offset, byte[] data) {
        return readShort(offset, data);
    }

    public static long readUnsignedInt(int offset, byte[] data) {
        return readInt(offset, data) & 0xFFFFFFFFL;
    }
}
