package app.render;

/**
 * Small chart-format records chosen by kind. Kind 5 is the 3DBARSHAPE record (0x105f) that a
 * chart group's default data format carries: riser (0 box, 1 round) and taper (0 none, 1 to a
 * point), set from the chart type code by setTypeCode.
 */
public final class MarkerRecord extends SizedRecord {
    public final int kind;

    public MarkerRecord(int kind) {
        this.kind = kind;
        if (kind == 5) {
            // 3DBARSHAPE, two bytes: riser then taper, both zero until setTypeCode.
            this.type = 4191;
            this.length = 2;
            this.data = new byte[2];
        } else if (kind == 3) {
            // ENDOBJECT (0x0855): frt header, then the object kind at offset 4 (setMode).
            this.type = 2133;
            this.length = 12;
            this.data = new byte[12];
            // The first two bytes repeat the record type 0x0855, low byte first, as the frt header
            // requires.
            this.data[0] = 85;
            this.data[1] = 8;
        }
    }

    /** Kind 3: the object kind the ENDOBJECT closes (as ChartRecord2.setAxisType's STARTOBJECT). */
    public final void setMode(int objectKind) {
        // Valid only for kind 3: kind 5 data has two bytes, so offset 4 would throw.
        this.data[4] = (byte) objectKind;
    }

    /**
     * Chart type codes (ChartGroup): 21-27 cone, 28-34 cylinder, 50-56 pyramid; every other type
     * has a box riser and no taper.
     */
    public final void setTypeCode(int chartType) {
        if (chartType >= 21 && chartType <= 27) {
            // Cone: round riser, tapered to a point.
            this.data[0] = 1;
            this.data[1] = 1;
        } else if (chartType >= 28 && chartType <= 34) {
            // Cylinder: round riser, no taper.
            this.data[0] = 1;
            this.data[1] = 0;
        } else if (chartType >= 50 && chartType <= 56) {
            // Pyramid: box riser, tapered to a point.
            this.data[0] = 0;
            this.data[1] = 1;
        } else {
            this.data[0] = 0;
            this.data[1] = 0;
        }
    }
}
