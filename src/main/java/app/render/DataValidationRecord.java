package app.render;

/**
 * Data validation record (type 0x1be); its data is filled by the writer.
 */
public final class DataValidationRecord extends SizedRecord {
    public DataValidationRecord() {
        this.type = (short) 0x1be;
    }
}
