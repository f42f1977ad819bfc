package app.render;

/**
 * A cell that other cells point to for their formula: the master of a shared formula, of an array
 * formula or of a data table.
 */
public abstract class MasterCell extends Cell2 {

    public MasterCell(int row, int col) {
        // Only the position is set; this class adds no state of its own.
        super(row, col);
    }
}
