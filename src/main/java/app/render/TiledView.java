package app.render;

/**
 * A view onto base laid out as cols by rowHeight; cells beyond the base's width or height read as
 * the NA error constant.
 */
public abstract class TiledView extends BaseCursor {

    /** The position. */
    public int currentRow;
    public int currentCol;
    /** The delegate's looked-ahead cell. */
    public int cursorRow;
    public int cursorCol;
    /** exact: the delegate has a cell at the position; innerHit: a looked-ahead delegate cell exists. */
    public boolean exact;
    public boolean innerHit;
    public final int width;
    public final int height;
    public final int cols;
    public final int rowHeight;


	public TiledView(CellRangeView c, int cols, int rowHeight) {
		super(c);
		this.width = c.getWidth();
		this.height = c.getHeight();
        this.cols = cols;
        this.rowHeight = rowHeight;
	}

    /**
     * With rowHeight 3, row 2, col 1 gives index 7.
     */
    @Override
    public final int getIndex() {
        return currentRow * rowHeight + currentCol;
    }

    @Override
	public final int getWidth() {
		return cols;
	}

    @Override
	public final boolean seekIndex(int i) {
		return this.seekCell(i / this.rowHeight, i % this.rowHeight);
	}

    @Override
	public final int getHeight() {
		return rowHeight;
	}

    /**
     * Slices past the base width become NA constants; others are stretched to rowHeight with
     * excludeAxis.
     */
    @Override
	public final CellRangeView rowSlice(int delta) {
		return delta >= width ?
				new ConstantShape(ErrorConstant.NA, delegate.getLastColumnIndex(), 1,
						rowHeight) :
						RangeShapes.excludeAxis(rowHeight, delegate.rowSlice(delta));
	}

    @Override
	public final int size() {
		return cols * rowHeight;
	}

    /**
     * A request past the base edge is clipped to width - colStart and padded back to the requested
     * size.
     */
    @Override
	public final CellRangeView subGrid(int rowStart, int colStart, int rows, int cols) {
		if (rowStart >= height || colStart >= width) {
			return new ConstantShape(ErrorConstant.NA, cols, rows, 1);
		}
		return  colStart + rows > width ?
				RangeShapes.excludeAxis(rows, delegate.subGrid(rowStart, colStart, width - colStart, cols)) :
				delegate.subGrid(rowStart, colStart, rows, cols);
	}

    @Override
    public final Formattable getCell(int rowStart, int colStart) {
		return rowStart >= width || colStart >= height ?
				ErrorConstant.NA :
					delegate.getCell(rowStart, colStart);
	}

    @Override
	public final CellRangeView columnSlice(int colLimit) {
		return colLimit >= height ?
				new ConstantShape(ErrorConstant.NA, delegate.getLastColumnIndex(), cols, 1) :
					RangeShapes.excludeAxis(cols, delegate.columnSlice(colLimit));
	}

    /**
     * The same clip-and-pad rule as subGrid, applied against height.
     */
    @Override
	public final CellRangeView tileRange(int rowStart, int rowLimit, int colStart, int colLimit) {
		return rowStart >= width || rowLimit >= height ?
				new ConstantShape(ErrorConstant.NA, colLimit, 1, colStart) :
					rowLimit + colStart > height ?
							RangeShapes.excludeAxis(colStart, delegate.tileRange(rowStart, rowLimit, height - rowLimit, colLimit)) :
								delegate.tileRange(rowStart, rowLimit, colStart, colLimit);
	}
}
