package app.render;

/**
 * Supplies stored cell records for a sheet; open returns null when the sheet has none.
 */
public interface CellSourceProvider {
    /**
     * A null result means the sheet has no stored records; it is not a failure.
     */
    FormulaContext open(Worksheet2 sheet);
}
