package ads;

/** An input read in order: readBytes consumes length bytes into target at offset. */
public interface ByteReader {
    /** False when the input ends before any byte is read and allowEnd is set. */
    boolean readBytes(int offset, int length, boolean allowEnd, byte[] target);
}
