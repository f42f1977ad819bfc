/*
 * Pairs a one-byte tag with a byte array; both start at 0 and null until assigned.
 */
package pdf;

public final class TaggedBytes {
    public byte tag;
    public byte[] data;

    public TaggedBytes() {
    }
}
