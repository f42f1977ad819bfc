package app.render;

/**
 * A single row or column extended along its length to targetLen (ArrayFormulaOps.expandByCount,
 * when two operands differ in length on one axis): a row is extended across, a column down, and
 * the positions past the inner view's end yield NA cells. A single cell is taken as a row.
 */
public abstract class ExpandableRange extends ResizableRange {
	public final int targetLen;

	public ExpandableRange(int targetLen, CellRangeView inner) {
		// A column of three rows with targetLen 5 passes (5, 1), and a row passes (1, 5). A single
		// cell fails isColumn, so it is extended as a row.
		super(inner, isColumn(inner) ? targetLen : 1, isColumn(inner) ? 1 : targetLen);
		this.targetLen = targetLen;
	}

	/** One column of more than one row (getColumnIndex() is a view's row count, getSheetIndex() its width). */
	public static boolean isColumn(CellRangeView view) {
		return view.getSheetIndex() == 1 && view.getColumnIndex() > 1;
	}
}
