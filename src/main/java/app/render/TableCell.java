package app.render;

/**
 * The master cell of a what-if data table ({=TABLE(row input, column input)}) and the area the
 * table fills.
 */
public class TableCell extends MasterCell {

    /**
     * Null until assigned. The constructor sets only the row and column.
     */
    public CellArea area;

    public TableCell(int row, int col) {
        super(row, col);
    }
}
