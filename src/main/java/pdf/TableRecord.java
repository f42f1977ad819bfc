/*
 * Plain holder for a table's kind byte, offset and length.
 */
package pdf;

public final class TableRecord {
    public byte kind;
    public int offset;
    public int length;

    public TableRecord() {
    }
}
