package app.render;

/**
 * A snapshot of a sheet's column-to-format mapping, taken when it is built: the same table as
 * ColumnMap2 (a run of indices from the first formatted column, a fallback past the limit),
 * covering every column when lastColumn is negative.
 */
public final class SparseIndexMap implements IndexMapper {
    public final ColumnMap2 table;

    public SparseIndexMap(Worksheet sheet, int lastColumn) {
        // Built once here, so later format changes on the sheet are not seen. A negative
        // lastColumn covers every column.
        this.table = new ColumnMap2(sheet, lastColumn);
    }

    @Override
    public final int map(int column) {
        return this.table.map(column);
    }
}
