/*
 * Reports every row from 0 up to cellCount - 1 as visible while following an inner range, the
 * delegate, alongside. isRowVisible sets the starting row and must come before the isVisible
 * steps. dirty records that the delegate holds a row and pending records which row, so
 * getFirstMatched can take the delegate's match on that row and its last cell on any other row.
 * wrap, normalize and resolveRange each return a new wrapper over the same span.
 */
package app.render;

/**
 * Wrapper whose first and last cells are {@code ErrorConstant.NA} and whose
 * last row index is one less than its cell count.
 */
public final class BoundedCursor2 extends AxisWrapper
{

	public BoundedCursor2(int n, CellRangeView range)
	{
		super(n, range);
	}

	/** The same span over another inner range (as OffsetRange.wrap). */
	@Override
	public final CellRangeView wrap(CellRangeView range)
	{
		return new BoundedCursor2(this.span, range);
	}

	@Override
	public final boolean isEmpty()
	{
		return true;
	}

	@Override
	public final boolean isRowVisible(int objectChain)
	{
		// The row is stored even when it is out of range, and any row below cellCount answers true
		// whether or not the delegate has it; with cellCount 5, row 3 gives true and row 5 gives
		// false.
		if ((current = objectChain) < cellCount)
		{
			if (delegate.isRowVisible(objectChain))
			{
				dirty = true;
				pending = delegate.getRowCount();
				return true;
			}

			dirty = false;

			return true;
		}

		return false;
	}

	@Override
	public final boolean isVisible()
	{
		if (++current >= cellCount)
		{
			return false;
		}

		// The delegate moves only once the walk passes its row: with pending 4, reaching row 4
		// leaves it alone and row 5 steps it. When it runs out, dirty drops and it is not stepped
		// again until isRowVisible sets dirty.
		if (dirty && current > pending)
		{
			if (delegate.isVisible())
			{
				pending = delegate.getRowCount();
			}
			else
			{
				dirty = false;
			}
		}

		return true;
	}

	@Override
	public final int getCellCount()
	{
		return horizontal ? cellCount - 1 : 0;
	}

	@Override
	public final int getLastRowIndex()
	{
		return cellCount - 1;
	}

	@Override
	public final CellRangeView normalize()
	{
		CellRangeView range = delegate.normalize();

		if (range == null)
		{
			return null;
		}

		return new BoundedCursor2(span, range);
	}

	@Override
	public final CellRangeView resolveRange(ScriptCursor cursor)
	{
		CellRangeView newRange = delegate.resolveRange(cursor);

		return new BoundedCursor2(span, newRange);
	}

	@Override
	public final int getColumnCount()
	{
		return 0;
	}

	@Override
	public final Formattable getFirstCell()
	{
		return ErrorConstant.NA;
	}

	@Override
	public final int getFirstRow()
	{
		return horizontal ? 0 : cellCount - 1;
	}

	@Override
	public final Formattable getLastCell()
	{
		return ErrorConstant.NA;
	}

	@Override
	public final int getStartColumn()
	{
		return 0;
	}

	@Override
	public final Formattable getFirstMatched()
	{
		Formattable termValue = null;
		if (dirty && current == pending)
		{
			// The wrapped range is on the current row
			termValue = delegate.getFirstMatched();
		}
		else
		{
			termValue = delegate.getLastCell();
		}

		return termValue;
	}

	@Override
	public final int getArea()
	{
		return 0;
	}
}
