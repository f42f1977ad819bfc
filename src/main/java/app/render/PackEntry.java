package app.render;

/**
 * One index entry of the shared string table: the string's position in the output stream and its
 * offset within the record buffer.
 */
public final class PackEntry {
    /**
     * Kept as a long so a stream position may pass the int range; bufferPos stays an int.
     */
    public long offset;
    public int bufferPos;
}
