package app.render;

/**
 * Start and end of a range.
 */
public final class IntRange {
	/**
	 * Whether end is inclusive is left to the code using this range. In a text font run, start is
	 * the first character and end the font index.
	 */
	public int start;
	public int end;
}
