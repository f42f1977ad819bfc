package app.render;

/**
 * A one-cell range view over a single source value.
 *
 * {@link #isVisible()} returns {@code true} the first time it is consulted and
 * {@code false} thereafter; {@link #clearCache()} re-arms it only when a usable
 * source value is present.
 */
public final class ExhaustedCursor extends CachedRenderable {
    /** Set once {@link #isVisible()} has been consulted; gates one-shot delivery. */
    public boolean exhausted = false;

    /**
     * Build a one-cell view over {@code source}.
     *
     * @param cursor the backing script cursor
     * @param host   the worksheet
     * @param source the value that is surfaced
     */
    public ExhaustedCursor(final ScriptCursor cursor, final Worksheet2 host, final CellValue3 source) {
        super(cursor, host);
        this.source = source;
    }

    /** Always 1. */
    @Override
    public int getColumnIndex() {
        return 1;
    }

    /** 0 when a usable source value exists, -1 otherwise. */
    @Override
    public int getColumnCount() {
        return source != null && source.type != 0 ? 0 : -1;
    }

    /** 0 when a usable source value exists, -1 otherwise. */
    @Override
    public int getCellCount() {
        return source != null && source.type != 0 ? 0 : -1;
    }

    /** Always {@code true}. */
    @Override
    public boolean isEmpty2() {
        return true;
    }

    /** Always 0. */
    @Override
    public int getEndRow() {
        return 0;
    }

    /** 0 when a usable source value exists, -1 otherwise. */
    @Override
    public int getFirstRow() {
        return source != null && source.type != 0 ? 0 : -1;
    }

    /** Always {@code true}. */
    @Override
    public boolean isEmptyRow() {
        return true;
    }

    /** Always {@code true}. */
    @Override
    public boolean hasContent() {
        return true;
    }

    /** Always {@code true}. */
    @Override
    public boolean isEmpty() {
        return true;
    }

    /** 0 when a usable source value exists, -1 otherwise. */
    @Override
    public int getStartColumn() {
        return source != null && source.type != 0 ? 0 : -1;
    }

    @Override
    public CellRangeView expandRange(int targetStartCol, int targetEndCol, int rowOffset, int columnOffset) {
        return this;
    }

    /** Always 1. */
    @Override
    public int getLength() {
        return 1;
    }

    /** Whether the source value is of type 5. */
    @Override
    public boolean isBoundary() {
        return source != null && source.type == 5;
    }

    @Override
    public CellRangeView offsetRange(int startIndex, int baseCol, int endCol, int rowStart) {
        return this;
    }

    /** Always {@code true}. */
    @Override
    public boolean isSingleCell() {
        return true;
    }

    @Override
    public CellRangeView resolveRange(final ScriptCursor ref) {
        var that = new ExhaustedCursor(this.context, this.host, this.source);
        that.copyFrom(this);

        return that;
    }

    /** Always 1. */
    @Override
    public int getSheetIndex() {
        return 1;
    }

    /** Always 0. */
    @Override
    public int getRowCount() {
        return 0;
    }

    @Override
    public CellRangeView normalize() {
        return resolveRange(null);
    }

    /** Lazily builds and caches the value when a usable source exists. */
    @Override
    public Formattable getCell(final int rowIndex, final int columnIndex) {
        if (this.cached == null && this.source != null && this.source.type != 0) {
            this.cached = buildValue();
        }

        return this.cached;
    }

    @Override
    public CellRangeView trimRange(int rowOffset) {
        return this;
    }

    @Override
    public CellRangeView shiftRows(int columnOffset) {
        return this;
    }

    /** Lazily builds and caches the value when a usable source exists. */
    @Override
    public Formattable cellAt(int index) {
        if (this.cached == null && this.source != null && this.source.type != 0) {
            this.cached = buildValue();
        }

        return this.cached;
    }

    /** Always 0. */
    @Override
    public int getStyleIndex() {
        return 0;
    }

    @Override
    public void setSparse(final boolean sparse) {
        // no-op
    }

    @Override
    public boolean isRowVisible(int rowOffset) {
        return rowOffset > 0 ? false : source != null && source.type != 0;
    }

    @Override
    public boolean containsIndex(int rowOffset, int columnOffset) {
        return rowOffset > 0 || columnOffset > 0 ? false : source != null && source.type != 0;
    }

    /** False once the single cell has been delivered; true otherwise. */
    @Override
    public boolean isVisible() {
        // The first call returns true and sets exhausted; every later call returns false.
        return !exhausted && (exhausted = true);
    }

    @Override
    public void clearCache() {
        // Re-arms only with a non-null source of nonzero type.
        this.exhausted = source == null || source.type == 0;
    }
}
