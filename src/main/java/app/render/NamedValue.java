/*
 * Pairs an integer index with a string label.
 */
package app.render;

public final class NamedValue
{

	public int index;

	public String label;

}
