package app.render;

/**
 * A shared formula as the xlsb writer stores it (BrtShrFmla, FormatRecord3): the cell range the
 * formula is shared over and its parsed formula bytes.
 */
public final class FormatEntry {
    /** The cells that share the formula. */
    public CellArea header;
    /** The formula's tokens. */
    public byte[] bytes;

    /**
     * The area and the byte array are kept as given, not copied.
     */
    public FormatEntry(CellArea header, byte[] bytes) {
        this.header = header;
        this.bytes = bytes;
    }
}
