package app.render;

/**
 * Supplies stored cell records for a sheet; open returns null when the sheet has none.
 */
public interface CellSourceProvider {
    StoredCellContext open(Worksheet2 sheet);
}
