/*
 * Plain holder of an index, a colour style and a weight.
 */
package app.render;

public final class LayoutMetrics {
	public int index = 0;
	public ColorValue style;
	public double weight;
}
