package pdf;

/**
 * One slot of the LZW string table: the code of a prefix string followed by one byte, and the
 * code given to that string (-1 while the slot is free).
 */
public final class LzwEntry {
    /**
     * -1 marks a free slot; prefix and suffix mean nothing until code is set.
     */
    public int code = -1;
    public int prefix;
    public byte suffix;
}
