/*
 * Plain holder for one series of x and y values; getPercentage turns the whole percentage into a
 * fraction, so 25 gives 0.25.
 */
package app.render;

import app.geometry.Size;
import java.util.ArrayList;

public final class DataSeries {
	public double[] xValues;
	public double[] yValues;
	public int pointCount;
	public int startIndex;
	public int endIndex;
	public ArrayList labels;
	public int seriesGroup;
	public Size origin = new Size(0.0f, 0.0f);

	public int percentage;

	public final float getPercentage() {
		return this.percentage / 100.0f;
	}
}
