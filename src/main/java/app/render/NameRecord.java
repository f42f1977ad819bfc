package app.render;

/**
 * Binary record of a named item; kind 5 is the number format record (type 44): the format index
 * followed by its code as a wide string.
 */
public final class NameRecord extends BinaryRecord2 {
    public NameRecord(int kind) {
        if (kind == 5) {
            // Only kind 5 sets a record type here. Other kinds keep the inherited one.
            this.recordType = 44;
        }
    }
}
