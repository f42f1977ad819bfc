package app.render;

/**
 * The header of a data bar in an xlsb sheet: BrtBeginDatabar (467) with the bar's min and max
 * length and whether the cell value shows, or with extended set BrtBeginDatabar14 (1051), which
 * has a 4-byte future-record header in front and adds the 2010 settings: the flags (gradient fill,
 * border, negative fill and border same as the bar), the direction and the axis position.
 */
public final class BeginDatabarRecord extends BinaryRecord2 {

    public BeginDatabarRecord(DrawingContext bar, boolean extended) {
        this.recordType = extended ? 1051 : 467;
        int ofs = extended ? 4 : 0;
        this.data = new byte[ofs + (extended ? 6 : 3)];
        this.data[ofs] = (byte) bar.gap;
        this.data[ofs + 1] = (byte) bar.angle;
        this.data[ofs + 2] = (byte) (bar.enabled ? 1 : 0);
        if (extended) {
            int flags = 0;
            if (bar.level == 1) flags |= 0x01;
            if (bar.innerSettings.flags == 1) flags |= 0x02;
            if (bar.layoutManager.fillWidth == 1) flags |= 0x04;
            if (bar.layoutManager.lineWidth == 1) flags |= 0x08;
            this.data[ofs + 3] = (byte) flags;
            this.data[ofs + 4] = (byte) bar.depth;
            this.data[ofs + 5] = (byte) bar.index;
        }
    }
}
