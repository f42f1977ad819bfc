package app.render;

/**
 * Start and end of a range.
 */
public final class IntRange {
	/**
	 * Whether end is inclusive is left to the code using this range.
	 */
	public int begin;
	public int end;
}
