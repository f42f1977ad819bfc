/*
 * Copies a shape's anchor values into origin, size and scale fields. Group members keep every
 * numeric field at zero.
 */
package app.render;

import java.util.ArrayList;

/**
 * 记录数值统计
 */
public final class SeriesStats {
    public SheetShape source;
    public String label;
    public int originX; // 原点x
    public int originY;// 原点y
    public int sizeX;// x数值范围 / 宽度
    public double scaleX;
    public double scaleY;
    public int sizeY;

    public SeriesStats(SheetShape shape, String name) {
        this.source = shape;
        this.label = name;
        shape.getMode();
        if (this.source.getShapeType() == 0) {
            new ArrayList<>();
        }
        if (this.source.isGroupMember())
            return;
        // The anchor array needs at least 10 entries. Entries 0, 2, 4 and 6 are truncated to int,
        // and entries 1 and 8 become the x and y scales.
        double[] anchor = shape.getAnchorCells();
        sizeX = (int) anchor[2];
        originX = (int) anchor[0];
        if (anchor[3] == 0)
            ;
        scaleX = anchor[1];
        sizeY = (int) anchor[6];
        originY = (int) anchor[4];
        scaleY = anchor[8];
        if (anchor[9] == 0)
            return;
    }
}
