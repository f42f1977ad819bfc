package app.render;

/**
 * What a shared formula cell is built with: the remapper of the cell references.
 */
public final class SharedFormulaHolder {
    /**
     * Null until set; nothing here creates it.
     */
    public CellRemapper remapper;
}
