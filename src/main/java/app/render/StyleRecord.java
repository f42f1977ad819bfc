package app.render;

/**
 * The binary-workbook record (type 48) that defines one named cell style; the writer fills in its
 * data: the format index, flags, built-in id and name.
 */
public final class StyleRecord extends BinaryRecord2 {
    public StyleRecord() {
        // 48 is the record type. The writer fills in the data afterwards.
        super(48);
    }
}
