package app.render;

/**
 * An empty record chosen by variant; variant 2 is the end-of-stream record (type 0x000A).
 */
public final class CountRecord extends SizedRecord {
    public CountRecord(int variant) {
        switch (variant) {
            case 2:
                this.type = (short) 0x000A;
                break;
            default:
                this.type = (short) variant;
                break;
        }
        // Length 0 means the record has no body. Variants other than 2 are used as the record type
        // itself.
        this.length = 0;
    }
}
