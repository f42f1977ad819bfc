package app.render;

import app.convert.ConversionUtils;
import app.geometry.FloatPoint;
import java.util.ArrayList;

/**
 * Error bars of a DiagramNode-model series (ChartItem); StatsCollector is the Page-model twin.
 * mode 0 takes per-point plus/minus values, 1 a fixed value, 2 a percentage of the point.
 */
public final class SeriesLabels implements StatsSink {
	public ChartItem owner;
	public Line renderer;
	public int mode;
	public double value;
	public ArrayList plusValues;
	public ArrayList minusValues;
	public ArrayList bars;
	public boolean visible;
	public int lineWidth;
	public boolean filled;
	public boolean dirty;

	public SeriesLabels(DiagramNode context, ChartItem owner) {
		this.plusValues = new ArrayList();
		this.minusValues = new ArrayList();
		this.visible = true;
		this.bars = new ArrayList();
		this.renderer = new Line(context);
		this.owner = owner;
		this.value = 0.0D;
		// The defaults are a percentage (mode 2) of 0, visible, line width 1 and filled.
		this.mode = 2;
		this.lineWidth = 1;
		this.filled = true;
	}

	@Override
	public final void setFilled(boolean filled) {
		this.filled = filled;
	}

	/**
	 * Only type codes 3, 9 and 14 are converted; anything else, including null, counts as 0.
	 */
	public final double valueAt(Object v) {
		if (v == null) {
			return 0.0D;
		}
		int type = AttributeReader.getTypeCode(v.getClass());
		// Other types count as 0 rather than being converted.
		if (type != 3 && type != 9 && type != 14) {
			return 0.0D;
		}
		return ConversionUtils.toDouble(v);
	}

	@Override
	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public final void setTolerance(double value) {
		this.value = value;
	}

	@Override
	public final void addSamples(ArrayList list) {
		// Calls accumulate into the plus values, and nothing here clears them.
		this.plusValues.addAll(list);
	}

	@Override
	public final void addIgnored(ArrayList list) {
		// Calls accumulate into the minus values.
		this.minusValues.addAll(list);
	}

	@Override
	public final RenderTarget3 getRenderer() {
		return this.renderer;
	}

	@Override
	public final void setPrecision(int mode) {
		// Sets the mode: 0 per point, 1 fixed, 2 percentage.
		this.mode = mode;
	}

	@Override
	public final void setLineWidth(int width) {
		this.lineWidth = width;
	}

	public final void addRange(FloatPoint point, float up, float down) {
		// Each bar keeps its point with its up and down lengths.
		this.bars.add(new Placement2(point, up, down));
	}
}
