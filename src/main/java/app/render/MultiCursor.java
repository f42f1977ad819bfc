/*
 * Steps several child range views together as one cursor. single and segmentCount come from the
 * first child, so an empty child array throws; single decides which accessors report bounds and
 * which report 0 or 1. On each row, inactiveMask marks the children positioned on it and
 * activeMask the ones still in the group after any child with a larger getRowCount is dropped. The
 * bounds minValue and maxValue are computed once on demand and carried into copies.
 */
package app.render;

public final class MultiCursor extends CompositeCursor
{
	public final boolean single;
	public final int segmentCount;
	public boolean computed;
	public int minValue, maxValue;

	public MultiCursor(MultiCursor source, ScriptCursor cursor)
	{
		// Children and style are re-bound to the new cursor, and cached bounds carry over only if
		// the source had already computed them.
		super(source.copyWithContext(cursor), (StyleProvider) source.combiner.copyWith(cursor), cursor);
		cachedCursor = source.cachedCursor;
		single = source.single;
		segmentCount = source.segmentCount;
		if (source.computed)
		{
			computed = true;
			minValue = source.minValue;
			maxValue = source.maxValue;
		}
		else
		{
			computed = false;
		}
	}

	public MultiCursor(CellRangeView[] children, StyleProvider style, ScriptCursor cursor)
	{
		super(children, style, cursor);
		single = children[0].isSingleCell();
		segmentCount = children[0].getLength();
		computed = false;
	}

	public MultiCursor(CellRangeView[] children, StyleProvider style, ScriptCursor cursor, Formattable cachedCursor)
	{
		super(children, style, cursor);
		this.cachedCursor = cachedCursor;
		single = children[0].isSingleCell();
		segmentCount = children[0].getLength();
		computed = false;
	}

	@Override
	public final boolean containsIndex(int objectChain, int entryIndex)
	{
		return isRowVisible(single ? objectChain : entryIndex);
	}

	@Override
	public final int getArea()
	{
		// Returns minValue without computing it, so it reads 0 until computeBounds has run;
		// getLastRowIndex behaves the same for maxValue.
		return minValue;
	}

	@Override
	public final CellRangeView getNumFormat(ScriptCursor cursor)
	{
		if (!computed)
		{
			computeBounds();
		}
		// The bounds are filled first so the ItemCursor gets real limits; the result wraps a copy
		// bound to the given cursor.
		ItemCursor itemCursor = new ItemCursor(this, cachedCursor, minValue, maxValue, segmentCount, single);
		return new ScopedWrapper(new MultiCursor(this, cursor), itemCursor, cursor);
	}

	@Override
	public final int getSheetIndex()
	{
		// getSheetIndex and getColumnIndex mirror each other, with 1 and segmentCount trading
		// places depending on single.
		return single ? 1 : segmentCount;
	}

	@Override
	public final int getCellCount()
	{
		if (!single)
		{
			return 0;
		}
		if (!computed)
		{
			computeBounds();
		}
		return maxValue;
	}

	@Override
	public final int getStartColumn()
	{
		if (!single)
		{
			return 0;
		}
		if (!computed)
		{
			computeBounds();
		}
		return minValue;
	}

	@Override
	public final boolean isEmpty()
	{
		return computed;
	}

	@Override
	public final boolean hasContent()
	{
		return !single;
	}

	@Override
	public final int getFirstRow()
	{
		if (single)
		{
			return 0;
		}
		if (!computed)
		{
			computeBounds();
		}
		return maxValue;
	}

	@Override
	public final boolean isSingleCell()
	{
		return single;
	}

	@Override
	public final CellRangeView resolveRange(ScriptCursor cursor)
	{
		return new MultiCursor(this, cursor);
	}

	@Override
	public final boolean isRowVisible(int visibilityState)
	{
		int batchIdx = activeIndex;

		if ((batchIdx < children.length) && (visibilityState == children[batchIdx].getRowCount()))
		{ // Active child is already on this row
			return true;
		}

		cachedResult = null;
		int groupSize = segmentCount;
		activeIndex = 0;

		boolean result = true;

		// Example with segmentCount 10 and children A, B and C, where A reports 7, B reports 5 and
		// C is not on the row: A joins and the group size drops to 7, B drops it to 5 and clears
		// A, and C is cleared from both masks. The result is true, with activeIndex 1.
		for (int b = 0; b < children.length; b++)
		{
			CellRangeView batch = children[b];

			if (batch.isRowVisible(visibilityState))
			{
				inactiveMask.set(b, true);

				int sizeDelta = batch.getRowCount() - groupSize;

				if (sizeDelta > 0)
				{
					activeMask.set(b, false);
				}
				else
				{
					activeMask.set(b, true);

					if (sizeDelta < 0)
					{
						groupSize += sizeDelta;

						if (activeIndex < b)
						{
							do
							{
								activeMask.set(activeIndex, false);
							}
							while (++activeIndex != b);
						}
					}
				}
			}
			else
			{
				inactiveMask.set(b, false);

				activeMask.set(b, false);

				if (activeIndex == b)
				{
					++activeIndex;
				}
			}
		}

		if (activeIndex >= children.length)
		{
			result = false;
		} // All failed
		return result;
	}

	@Override
	public final boolean isVisible()
	{
		int v = lastIndex;

		// A pending lastIndex is handled first: that child's row is re-applied to all children
		// through isRowVisible, or false is returned if the child is no longer positioned.
		if (v > -1)
		{
			CellRangeView lastBatch = children[v];
			boolean lastResult = inactiveMask.get(v);
			lastIndex = -1;
			if (lastResult)
			{
				return isRowVisible(lastBatch.getRowCount());
			}
			else
			{
				return false;
			}
		}
		cachedResult = null;
		int groupSize = segmentCount;
		activeIndex = 0;

		boolean result = false;

		for (int b = 0; b < children.length; b++)
		{
			CellRangeView batch = children[b];

			// Only children in the group are stepped. Positioned children outside the group wait
			// and rejoin once the group's row count falls to theirs, and exhausted children are
			// skipped.
			if (activeMask.get(b))
			{
				if (!batch.isVisible())
				{
					inactiveMask.set(b, false);

					activeMask.set(b, false);

					if (activeIndex == b)
					{
						++activeIndex;
					}
				}
				else
				{
					int sizeDelta = batch.getRowCount() - groupSize;

					if (sizeDelta > 0)
					{
						activeMask.set(b, false);
					}
					else if (sizeDelta < 0)
					{
						groupSize += sizeDelta;

						if (activeIndex < b)
						{
							activeMask.setRange(activeIndex, b, false);

							activeIndex = b;
						}
					}
				}
			}
			else if (!inactiveMask.get(b))
			{
				if (activeIndex == b)
				{
					++activeIndex;
				}
			}
			else
			{
				int sizeDelta = batch.getRowCount() - groupSize;

				if (sizeDelta == 0)
				{
					activeMask.set(b, true);
				}
				else if (sizeDelta < 0)
				{
					activeMask.set(b, true);
					groupSize += sizeDelta;

					if (activeIndex < b)
					{
						activeMask.setRange(activeIndex, b, false);

						activeIndex = b;
					}
				}
			}
		}

		if (activeIndex < children.length)
		{
			result = true;
		} // Not all failed
		return result;
	}

	public final void computeBounds()
	{
		computed = true;

		// Negative areas count as absent: with areas -1, 4 and 2 the minimum goes from -1 to 4 to
		// 2. maxValue is simply the largest last row index.
		CellRangeView area = children[0];
		minValue = area.getArea();
		maxValue = area.getLastRowIndex();

		for (int u = 1; u < children.length; u++)
		{
			area = children[u];

			int delta;

			if (minValue < 0)
			{
				minValue = area.getArea();
			}
			else
			{
				if ((delta = area.getArea()) > -1 && delta < minValue)
				{
					minValue = delta;
				}
			}

			maxValue = Math.max(maxValue, area.getLastRowIndex());
		}
	}

	@Override
	public final int getLastRowIndex()
	{
		return maxValue;
	}

	@Override
	public final int getLength()
	{
		return segmentCount;
	}

	@Override
	public final int getColumnCount()
	{
		if (single)
		{
			return 0;
		}

		if (!computed)
		{
			computeBounds();
		}

		return minValue;
	}

	@Override
	public final CellRangeView trimRange(int objectChain)
	{
		if (single)
		{
			return this;
		}

		// A non-single cursor collapses to the value from getCell(0, objectChain) with the
		// combiner's style index; shiftRows does the reverse for a single cursor.
		Formattable value = getCell(0, objectChain);

		int styleIndex = combiner.getIndex();

		return new SingleValueCursor(styleIndex, value);
	}

	@Override
	public final int getColumnIndex()
	{
		return single ? segmentCount : 1;
	}

	@Override
	public final CellRangeView shiftRows(int objectChain)
	{
		if (single)
		{
			Formattable value = getCell(objectChain, 0);

			int styleIndex = combiner.getIndex();

			return new SingleValueCursor(styleIndex, value);
		}

		return this;
	}
}
