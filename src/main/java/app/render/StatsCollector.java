/*
 * Collects statistics options for a chart series. StatsSink setters store precision, tolerance,
 * line scale and visibility flags. addSamples and addIgnored append to lists, and addMarker
 * records Placement2 entries. The static computeStdDev works only from a SeriesPoints source and
 * touches no instance state.
 */
package app.render;

import app.chart3.AxisLayout;
import app.convert.ConversionUtils;
import app.geometry.FloatPoint;
import java.util.ArrayList;
import java.util.Iterator;

public final class StatsCollector implements StatsSink {
	public ChartSeries2 owner;
	public ChartLineFormat renderer;
	public int precision;
	public double tolerance;
	public ArrayList markers;
	public boolean active;
	public int scale;
	public boolean filled;
	public ArrayList samples;
	public ArrayList ignored;
	/**
	 * Defaults: precision 2, tolerance 0, scale 1, and filled and active true. The renderer is a
	 * ChartLineFormat built for the page with argument 18.
	 */
	public StatsCollector(Page page, ChartSeries2 owner) {
		this.samples = new ArrayList();
		this.ignored = new ArrayList();
		this.active = true;
		this.markers = new ArrayList();
		this.renderer = new ChartLineFormat(page, 18);
		this.owner = owner;
		this.tolerance = 0.0D;
		this.precision = 2;
		this.scale = 1;
		this.filled = true;
	}
	/**
	 * Skips null and expanded cells and gathers thresholds through AxisLayout.addAndGetIndex. It
	 * divides the e_2 result by size-1, takes the root and divides by sqrt(size). Example: 4
	 * values with an e_2 result of 12 give sqrt(12/3)/2 = 1.
	 */
	public static double computeStdDev(SeriesPoints points, int count) {
		ArrayList values = new ArrayList();

		for(int index = 0; index < count; ++index) {
			Cell cell = points.getPoint(index);
			if(cell != null && !cell.expanded) {
				AxisLayout.addAndGetIndex(cell.threshold, values);
			}
		}

		int size = values.size();
		double[] array = new double[size];
		for(int index = 0; index < values.size(); ++index) {
			array[index] = (Double)values.get(index);
		}

		return Math.sqrt(android.support.v4.media.e_2.sumSquaredDeviations(array, size) / (size - 1)) / Math.sqrt(size);
	}
	@Override
	public final void setFilled(boolean filled) {
		this.filled = filled;
	}
	public final double numericValue(Object value) {
		if(value == null) {
			return 0.0D;
		} else {
			// Only type codes 3, 9 and 14 are converted; null and every other type count as 0.
			int type = AttributeReader.getTypeCode(value.getClass());
			if(type != 3 && type != 9 && type != 14) {
				return 0.0D;
			} else {
				return ConversionUtils.toDouble(value);
			}
		}
	}
	@Override
	public final void setVisible(boolean active) {
		this.active = active;
	}
	@Override
	public final void setTolerance(double tolerance) {
		this.tolerance = tolerance;
	}
	@Override
	public final void addSamples(ArrayList list) {
		// Copies every element in iteration order; the list must be non-null.
		Iterator iterator = list.iterator();

		while(iterator.hasNext()) {
			Object item = iterator.next();
			this.samples.add(item);
		}

	}
	@Override
	public final void addIgnored(ArrayList list) {
		Iterator iterator = list.iterator();

		while(iterator.hasNext()) {
			Object item = iterator.next();
			this.ignored.add(item);
		}

	}
	@Override
	public final RenderTarget3 getRenderer() {
		return this.renderer;
	}
	@Override
	public final void setPrecision(int precision) {
		this.precision = precision;
	}
	@Override
	public final void setLineWidth(int scale) {
		this.scale = scale;
	}
	public final void addMarker(FloatPoint point, float x, float y) {
		Placement2 placement = new Placement2(point, x, y);
		this.markers.add(placement);
	}
}
