package app.render;

import app.geometry.IntRect;
import app.geometry.IntSize;

/**
 * The chart's data table under the plot: its pixel box and the row height the layout measured
 * for it (ChartUtils.layoutLabel, AxisLayout.layoutChart).
 */
public final class DataTable {
    public IntRect bounds = IntRect.empty();
    public int rowHeight;

    public final void setSize(IntSize size) {
        this.bounds.setSize(size);
    }

    public final int getRowHeight() {
        return this.rowHeight;
    }

    public final void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
    }
}
