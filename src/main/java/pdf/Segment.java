package pdf;

/**
 * One horizontal metric of a glyph (hmtx): its advance width (base) and left side bearing
 * (offset), in font units.
 */
public final class Segment {
    public final int base;
    /**
     * This is a short because the left side bearing is a signed 16-bit value in hmtx.
     */
    public final short offset;

    public Segment(int base, short offset) {
        this.base = base;
        this.offset = offset;
    }
}
