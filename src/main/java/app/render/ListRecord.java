package app.render;

/**
 * Record built from a kind code. Kind 2 is the conditional format extension record (0x87b), whose
 * data the writer fills in.
 */
public final class ListRecord extends SizedRecord {
    /** The values of an EXTERNSHEET record: (supporting book, first sheet, last sheet) of each entry. */
    public final java.util.ArrayList items = new java.util.ArrayList();

    /** An EXTERNSHEET record (0x17). */
    public ListRecord() {
        this.type = (short) 0x17;
    }

    /** The entry count (items / 3), then each value in two bytes, low byte first. */
    @Override
    public void writeTo(TaggedWrapper wrapper) {
        if (this.type == 0x17) {
            int n = this.items.size();
            byte[] bytes = new byte[2 + 2 * n];
            // Each entry is three values: 6 values give a count of 2 and 14 bytes, 2 for the count
            // and 2 per value.
            bytes[0] = (byte) (n / 3);
            bytes[1] = (byte) ((n / 3) >> 8);
            for (int i = 0; i < n; i++) {
                int value = ((Number) this.items.get(i)).intValue();
                bytes[2 + 2 * i] = (byte) value;
                bytes[3 + 2 * i] = (byte) (value >> 8);
            }
            // The data is rebuilt on every write, so items added after construction are included.
            setData(bytes);
        }
        super.writeTo(wrapper);
    }

    public ListRecord(int kind) {
        // Any kind other than 2 leaves the type unset.
        if (kind == 2) {
            this.type = (short) 0x87b;
        }
    }
}
