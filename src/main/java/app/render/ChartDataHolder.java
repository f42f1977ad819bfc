/*
 * Tile metrics for a cell area that also keep the cell range view passed in.
 */
package app.render;

public final class ChartDataHolder extends TileMetrics {
    public final CellRangeView data;

    public ChartDataHolder(CellArea cellArea, CellRangeView cellRangeView) {
        super(cellArea);
        this.data = cellRangeView;
    }
}
