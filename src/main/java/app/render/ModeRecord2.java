package app.render;

/**
 * Data validation record (type 0x1be); its data is filled by the writer.
 */
public final class ModeRecord2 extends SizedRecord {
    public ModeRecord2() {
        // Only the type is set. length and data keep their inherited values.
        this.type = (short) 0x1be;
    }
}
