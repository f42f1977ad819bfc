/*
 * Mutable pair holding a row index and a column index.
 */
package app.render;

public final class RowColumnPair {

    public int row;
    public int column;

    public RowColumnPair(int row, int column) {
        this.row = row;
        this.column = column;
    }
}
