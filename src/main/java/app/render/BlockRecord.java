package app.render;

/**
 * Sheet records chosen at construction: true the page header (0x0014) and false the page footer
 * (0x0015), whose text setText fills in; variant 2 the data validation header (0x01B2) and
 * variant 4 the conditional formatting header (0x01B0), whose data the caller fills in; variant 5
 * the chart 3DBARSHAPE (0x105F) of a data format block (RecordWriter), set by setValue or setItem.
 */
public final class BlockRecord extends SizedRecord {

    public BlockRecord(boolean header) {
        // No data is set; setText supplies it.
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
            case 5:
                // 3DBARSHAPE (0x105F) of a data format: riser and taper 0, a box (as MarkerRecord kind 5).
                this.type = (short) 0x105F;
                this.length = (short) 2;
                this.data = new byte[2];
                break;
            default:
                // Any other variant is used as the record type itself, with no data allocated.
                this.type = (short) variant;
                break;
        }
    }

    /** Variant 5: the bar shape the chart type draws (cone, cylinder, pyramid or box), as MarkerRecord.setTypeCode. */
    public final void setValue(int chartType) {
        MarkerRecord shape = new MarkerRecord(5);
        shape.setTypeCode(chartType);
        // Meant for variant 5; only that variant allocates its 2 data bytes here.
        this.data[0] = shape.data[0];
        this.data[1] = shape.data[1];
    }

    /**
     * Variant 5: a series' own bar shape (MapContext.getLabelValue: 0 box, 1 pyramid to point, 2
     * pyramid to maximum, 3 cylinder, 4 cone to point, 5 cone to maximum) as riser (0 box, 1 round)
     * and taper (0 none, 1 to the point, 2 to the maximum).
     */
    public final void setItem(int shape) {
        // Example: shape 4 gives riser 1 and taper 1; shape 2 gives riser 0 and taper 2; anything
        // outside 1-5 gives 0 and 0.
        this.data[0] = (byte) (shape == 3 || shape == 4 || shape == 5 ? 1 : 0);
        this.data[1] = (byte) (shape == 1 || shape == 4 ? 1 : (shape == 2 || shape == 5 ? 2 : 0));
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
        // 3 bytes more than the encoded text, for putString to fill.
        byte[] bytes = new byte[encoded.length + 3];
        AttributeReader.putString(0, text, bytes, encoded);
        setData(bytes);
    }
}
