/*
 * Mutable holder grouping three public ints: row, column and style.
 */
package app.render;

public final class IndexTriple {
	public int row;
	public int column;
	public int style;
}
