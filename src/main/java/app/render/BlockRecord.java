package app.render;

/**
 * Sheet records chosen at construction: true the page header (0x0014) and false the page footer
 * (0x0015), whose text setText fills in; variant 2 the data validation header (0x01B2) and
 * variant 4 the conditional formatting header (0x01B0), whose data the caller fills in.
 */
public final class BlockRecord extends SizedRecord {

    public BlockRecord(boolean header) {
        this.type = (short) (header ? 0x0014 : 0x0015);
    }

    public BlockRecord(int variant) {
        switch (variant) {
            case 2:
                // Flags, position and count are 0; the object id -1 means no drop-down object.
                this.type = (short) 0x01B2;
                this.length = (short) 18;
                this.data = new byte[18];
                for (int i = 10; i < 14; i++) {
                    this.data[i] = (byte) 0xff;
                }
                break;
            case 4:
                this.type = (short) 0x01B0;
                break;
            default:
                this.type = (short) variant;
                break;
        }
    }

    /**
     * Stores the text as a counted string; an empty or null text leaves the record empty.
     */
    public final void setText(String text) {
        if (text == null || text.length() == 0) {
            setData(null);
            return;
        }
        byte[] encoded = AttributeReader.encodeText(text);
        byte[] bytes = new byte[encoded.length + 3];
        AttributeReader.putString(0, text, bytes, encoded);
        setData(bytes);
    }
}
