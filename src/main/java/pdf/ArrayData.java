package pdf;

import app.render.Formattable;

/**
 * The values of an array result, row by row (rows[r][c]); kind tells what the array holds (1: the
 * computed values of an array formula).
 */
public final class ArrayData {
    public final int kind;
    public final Formattable[][] rows;

    public ArrayData(int kind, Formattable[][] rows) {
        this.kind = kind;
        this.rows = rows;
    }

    public int getRowCount() {
        return this.rows.length;
    }

    public int getColumnCount() {
        // The first row's length stands for every row; no rows means 0 columns.
        return this.rows.length == 0 ? 0 : this.rows[0].length;
    }

    public Formattable get(int row, int column) {
        return this.rows[row][column];
    }
}
