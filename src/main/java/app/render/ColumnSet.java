package app.render;

/**
 * A grid of value rows (an array constant or a cached block of cells): size() rows, each a
 * ValueSequence of cellCount(row) cells; typeAt(row) is the row's storage kind (3 and 4 can hold
 * text). getIdentity() is the backing array, so two views over one grid compare equal.
 */
public interface ColumnSet {

    int size();

    int getColumnCount();

    /**
     * Rows may differ in length, so ask per row rather than using getColumnCount.
     */
    int cellCount(int row);

    ValueSequence block(int row);

    int typeAt(int row);

    Formattable getCell(int row, int column);

    Object evaluate(int row, int column, ScriptCursor cursor);

    /**
     * Compare identities, not contents, to tell whether two views share one grid.
     */
    Object getIdentity();

    void appendTo(int row, int column, StringBuilder sb, FormulaTextBuilder builder);
}
