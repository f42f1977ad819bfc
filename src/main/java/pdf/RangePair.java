/*
 * Counters subclass that also holds two PathBuilder references, startRange and endRange; either
 * one may be null.
 */
package pdf;

import app.brush.Counters;
import app.brush.PathBuilder;

public final class RangePair extends Counters
{
	public PathBuilder startRange;
	public PathBuilder endRange;

	public RangePair(PathBuilder first, PathBuilder second, int rangeCount) {
		super(rangeCount);
		startRange = null;
		endRange = null;
		if (first != null)
			startRange = first;
		if (second != null)
			endRange = second;
	}

	public RangePair() {
		// Not usable: always fails.
		throw null;
	}
}
