package app.render;

/**
 * Plain mutable row/column pair.
 */
public final class IntPair2 {

    public int row;
    public int column;

    public IntPair2(int row, int column) {
        this.row = row;
        this.column = column;
    }
}
