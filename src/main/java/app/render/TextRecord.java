package app.render;

/**
 * The AUTOFILTER record (type 158) of one filtered column: the column index, flags and two 10-byte
 * conditions, 24 bytes in all.
 */
public final class TextRecord extends SizedRecord {

    public TextRecord() {
        this.type = 158;
        // 24 bytes: 2 for the column index, 2 for the flags and 10 for each of the two conditions.
        this.length = 24;
    }
}
