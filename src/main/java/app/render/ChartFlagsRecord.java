package app.render;

/**
 * Kind 0: the OBJECTLINK record (0x1027) that ties a text to the object it labels (byte 0 the
 * object: 3 category axis, 2 value axis, 7 series axis, ...; two shorts of series and point
 * index). Kind 3: the SURF chart-type record (0x103f), byte 0 holding the fill (bit 0) and
 * shading (bit 1) flags, fill on by default.
 */
public final class ChartFlagsRecord extends SizedRecord {

    public ChartFlagsRecord(int kind) {
        if (kind == 3) {
            this.type = (short) 0x103f;
            this.length = 2;
            this.data = new byte[2];
            // Fill bit on and shading bit off, the defaults described above.
            this.data[0] = 1;
        } else {
            this.type = (short) 0x1027;
            this.length = 6;
            // The object code and both indexes start at zero.
            this.data = new byte[6];
        }
    }
}
