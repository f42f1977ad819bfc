package app.render;

/**
 * A view over an inner view, extended to period columns (ColumnExpander) or, vertical, to period
 * rows (EdgePaddedSequence). length and limit keep the inner view's row count and row width.
 */
public abstract class ExpanderBase extends BaseCursor {
	public final CellRangeView inner;
	public final int period;
	public final int length;
	public final int limit;

	public ExpanderBase(CellRangeView inner, int period, boolean vertical) {
		super(inner);
		// length and limit are read once, here, and stay fixed for this view.
		this.inner = inner;
		this.period = period;
		// getColumnIndex() is a view's row count, getSheetIndex() its row width.
		this.length = inner.getColumnIndex();
		this.limit = inner.getSheetIndex();
	}
}
