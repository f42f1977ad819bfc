package app.render;

public abstract class AbstractTrack extends TileMetrics {
   public final long startTime;
   public final long endTime;
   public final int maxX;
   public final int maxY;
   public ScriptCursor chart;
   public int lastRow = -1;
   public int lastCol = -1;
   public boolean locked = false;
   public boolean visible = true;
   public final boolean fixed;

   public AbstractTrack(TableCell source, ScriptCursor chart) {
      super(source.area);
      this.chart = chart;
      // The bounds are one less than the area's start row and column; chart.row is set to the
      // same row bound.
      this.maxX = source.area.startRow - 1;
      this.maxY = source.area.startColumn - 1;
      chart.row = this.maxX;
      this.fixed = true;
      // -1 marks the start time as unset, while the end time is derived from the chart's base
      // index.
      this.startTime = -1L;
      this.endTime = CellFormat.cellKey(chart.baseIndex, 0, 0);
   }
}
