package app.render;

/**
 * The master cell of a shared or array formula: the formula's own tokens and the area of cells
 * that use it. Bit 4 of the flags marks an array formula.
 */
public class SharedCell extends MasterCell {
    public CellArea area;
    public byte[] sharedTokens;

    public SharedCell(int row, int col, CellArea area, byte[] sharedTokens) {
        super(row, col);
        this.area = area;
        this.sharedTokens = sharedTokens;
    }

    @Override
    public final boolean isArray() {
        // Only the bit with value 4 counts; other flag bits are ignored.
        return (this.flags & 4) != 0;
    }

    /**
     * Evaluates the formula at the cursor and registers the result as a layer under the master's
     * key, where the other cells of the area find it.
     */
    public final ViewLayer createLayer(ScriptCursor ctx) {
        // The formula is evaluated once for the whole area.
        ViewLayer layer = new ViewLayer(ctx, this.area, this.evaluate(ctx));
        // Registered under the master cell's position, the one key the other cells of the area
        // look up.
        ctx.frame.register(CellFormat.cellKey(ctx.baseIndex, this.row, this.col), layer);
        return layer;
    }

    /**
     * Walks the area of an array formula: each formula cell not yet calculated takes its element
     * of the registered result, counted from the area's top-left.
     */
    public static final class RangeUpdater implements ValueFilter {
        public final ScriptCursor context;
        public final long key;
        public final ChartDataHolder holder;

        public RangeUpdater(ScriptCursor context, long key, ChartDataHolder holder) {
            this.context = context;
            this.key = key;
            this.holder = holder;
        }

        @Override
        public final boolean test(AbstractStore store, int index) {
            // Only entries of kind 5 hold a Cell2; all others are passed over.
            if (store.getIndex(index) != 5) {
                return false;
            }
            Cell2 cell = (Cell2) store.getItem(index);
            // Status 2 cells keep their result; others take the element at their offset: row 5,
            // column 3 in an area from row 4, column 2 takes element (1, 1).
            if (cell.getStatus() != 2) {
                cell.assignResult(this.context, ArrayFormulaOps.getCell(this.holder.data, cell.row - this.holder.source.startRow, cell.col - this.holder.source.startColumn));
            }
            // Always false, so every cell of the area is visited.
            return false;
        }
    }
}
