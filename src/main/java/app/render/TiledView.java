/*
 * Abstract cursor that presents a delegate range in a cols by rowHeight shape while keeping the
 * delegate's own width and height as bounds. Range and cell requests that start past those bounds
 * yield ErrorConstant.NA, either as a constant shape or as a single cell. Requests that overlap
 * the edge are clamped and wrapped with RangeShapes.excludeAxis.
 */
package app.render;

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
		// width comes from getColumnIndex and height from getSheetIndex; for a TiledPair delegate
		// those return its height and width.
		this.width = c.getColumnIndex();
		this.height = c.getSheetIndex();
        this.cols = cols;
        this.rowHeight = rowHeight;
	}

    /**
     * Linear index by rowHeight, e.g. row 2, col 1 with rowHeight 4 gives 9, which isRowVisible
     * splits back.
     */
    @Override
    public final int getRowCount() {
        return currentRow * rowHeight + currentCol;
    }

    @Override
	public final int getColumnIndex() {
		return cols;
	}

    @Override
	public final boolean isRowVisible(int i) {
		return this.containsIndex(i / this.rowHeight, i % this.rowHeight);
	}

    @Override
	public final int getSheetIndex() {
		return rowHeight;
	}

    @Override
	public final CellRangeView shiftRows(int delta) {
		// A shift reaching width leaves nothing of the delegate, so the result is all
		// ErrorConstant.NA.
		return delta >= width ?
				new ConstantShape(ErrorConstant.NA, delegate.getLastColumnIndex(), 1,
						rowHeight) :
						RangeShapes.excludeAxis(rowHeight, delegate.shiftRows(delta));
	}

    @Override
	public final int getLength() {
		return cols * rowHeight;
	}

    @Override
	public final CellRangeView offsetRange(int rowStart, int colStart, int rows, int cols) {
		if (rowStart >= height || colStart >= width) {
			return new ConstantShape(ErrorConstant.NA, cols, rows, 1);
		}
		// A span past the delegate's width is cut to fit and then wrapped. For example, width 5,
		// colStart 3 and rows 4 request 2.
		return  colStart + rows > width ?
				RangeShapes.excludeAxis(rows, delegate.offsetRange(rowStart, colStart, width - colStart, cols)) :
				delegate.offsetRange(rowStart, colStart, rows, cols);
	}

    @Override
    public final Formattable getCell(int rowStart, int colStart) {
		return rowStart >= width || colStart >= height ?
				ErrorConstant.NA :
					delegate.getCell(rowStart, colStart);
	}

    @Override
	public final CellRangeView trimRange(int colLimit) {
		return colLimit >= height ?
				new ConstantShape(ErrorConstant.NA, delegate.getLastColumnIndex(), cols, 1) :
					RangeShapes.excludeAxis(cols, delegate.trimRange(colLimit));
	}

    @Override
	public final CellRangeView expandRange(int rowStart, int rowLimit, int colStart, int colLimit) {
		return rowStart >= width || rowLimit >= height ?
				new ConstantShape(ErrorConstant.NA, colLimit, 1, colStart) :
					rowLimit + colStart > height ?
							RangeShapes.excludeAxis(colStart, delegate.expandRange(rowStart, rowLimit, height - rowLimit, colLimit)) :
								delegate.expandRange(rowStart, rowLimit, colStart, colLimit);
	}
}
