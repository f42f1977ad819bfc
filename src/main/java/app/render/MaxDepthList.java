/*
 * Reports one more than the largest masked style id among its items, never less than 2.
 */
package app.render;

import java.util.Iterator;

public final class MaxDepthList extends BaseList
{
	public final int maxDepth()
	{
		final Iterator iterator = iterator();
		int n = 1;
		while( iterator.hasNext() )
			n = Math.max( n, ((CellValue2) iterator.next()).styleId & 0xFEFFFFFF );
		return n + 1;
	}

	public MaxDepthList()
	{
		super( 1 );
	}
}
