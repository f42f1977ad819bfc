package app.render;

/** An item of the sheet's ext list block (Worksheet2.getExtItems()): its begin record's body. */
public final class ExtItem {
    /**
     * A new item has record id 1057 and an empty body until the reader sets them.
     */
    public int recordType = 1057;
    public byte[] data = new byte[0];
}
